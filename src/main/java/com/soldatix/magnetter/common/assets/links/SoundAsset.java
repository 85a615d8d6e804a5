/*
 * Asset link that stores nothing but the inherited path string.
 */
package com.soldatix.magnetter.common.assets.links;

public class SoundAsset extends BaseAsset {

    public SoundAsset() {
    }

    public SoundAsset(String path) {
        super(path);
    }
}
