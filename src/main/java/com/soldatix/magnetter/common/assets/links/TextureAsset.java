/*
 * Path-only asset link; adds no state to BaseAsset.
 */
package com.soldatix.magnetter.common.assets.links;

public class TextureAsset extends BaseAsset {

    public TextureAsset() {
    }

    public TextureAsset(String path) {
        super(path);
    }
}
