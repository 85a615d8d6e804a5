/*
 * Asset link that carries, besides its path, a runtime path and an atlas name.
 */
package com.soldatix.magnetter.common.assets.links;

public class ParticleAsset extends BaseAsset {

    private String runtimePath;
    private String atlasName;

    public ParticleAsset() {
    }

    /**
     * With only a path, the runtime path is that same path and the atlas name stays null.
     */
    public ParticleAsset(String path) {
        super(path);
        this.runtimePath = path;
        this.atlasName = null;
    }

    public ParticleAsset(String path, String runtimePath, String atlasName) {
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
