/*
 * Holds a reference to an atlas path for an entity. The no-argument init leaves the path null, the
 * same as after reset.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class AtlasRefComponent implements Component, Poolable {
    public String atlasPath;

    public AtlasRefComponent init() {
        this.atlasPath = null;
        return this;
    }

    public AtlasRefComponent init(String atlasPath) {
        this.atlasPath = atlasPath;
        return this;
    }

    @Override
    public void reset() {
        this.atlasPath = null;
    }
}
