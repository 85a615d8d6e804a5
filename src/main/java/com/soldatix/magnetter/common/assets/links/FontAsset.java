/*
 * Asset link that carries just a path and adds nothing else.
 */
package com.soldatix.magnetter.common.assets.links;

public class FontAsset extends BaseAsset {

    public FontAsset() {
    }

    public FontAsset(String path) {
        super(path);
    }
}
