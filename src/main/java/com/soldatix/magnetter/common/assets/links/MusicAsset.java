/*
 * Path-only asset link with no fields beyond the inherited path.
 */
package com.soldatix.magnetter.common.assets.links;

public class MusicAsset extends BaseAsset {

    public MusicAsset() {
    }

    public MusicAsset(String path) {
        super(path);
    }
}
