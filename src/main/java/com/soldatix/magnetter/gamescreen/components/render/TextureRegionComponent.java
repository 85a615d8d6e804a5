/*
 * Holds a TextureRegion with its region name and atlas path, passed to init in that order: region,
 * name, path.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool.Poolable;

public class TextureRegionComponent implements Component, Poolable{
    public TextureRegion region;
    public String atlasPath;
    public String regionName;

    public TextureRegionComponent init(TextureRegion region, String regionName, String atlasPath) {
        this.region = region;
        this.regionName = regionName;
        this.atlasPath = atlasPath;
        return this;
    }

    @Override
    public void reset() {
        this.region = null;
        this.regionName = null;
        this.atlasPath = null;
    }
}
