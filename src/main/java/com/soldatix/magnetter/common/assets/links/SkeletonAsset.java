/*
 * Asset link that holds a path plus a runtime path and an atlas name.
 */
package com.soldatix.magnetter.common.assets.links;

public class SkeletonAsset extends BaseAsset {

    private String atlasName;
    private String runtimePath;

    public SkeletonAsset() {
    }

    /**
     * Reuses the given path as the runtime path and sets no atlas name (null).
     */
    public SkeletonAsset(String path) {
        super(path);
        this.runtimePath = path;
        this.atlasName = null;
    }

    public SkeletonAsset(String path, String runtimePath, String atlasName) {
        super(path);
        this.runtimePath = runtimePath;
        this.atlasName = atlasName;
    }

    public String getAtlasName() {
        return atlasName;
    }

    public String getRuntimePath() {
        return runtimePath;
    }
}
