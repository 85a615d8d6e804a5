/*
 * Asset link that also keeps a name cut from its path by nameFromPath; the no-argument constructor
 * leaves both null.
 */
package com.soldatix.magnetter.common.assets.links;

public class AtlasAsset extends BaseAsset {

    private String name;

    public AtlasAsset() {
    }

    public AtlasAsset(String path) {
        super(path);
        name = nameFromPath(path);
    }

    public String getName() {
        return name;
    }
}
