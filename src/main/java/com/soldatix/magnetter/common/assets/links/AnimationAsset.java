/*
 * Asset link that holds only the inherited path, with no fields of its own.
 */
package com.soldatix.magnetter.common.assets.links;

public class AnimationAsset extends BaseAsset {

    public AnimationAsset() {
    }

    public AnimationAsset(String path) {
        super(path);
    }
}
