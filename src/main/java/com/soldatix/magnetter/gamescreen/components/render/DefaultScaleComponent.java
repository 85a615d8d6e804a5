/*
 * Holds an entity's default scale factor. init() gives 1, while reset leaves 0, so a pooled
 * instance must be initialised before use.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class DefaultScaleComponent implements Component, Poolable {
    public float scale;

    public DefaultScaleComponent init() {
        this.scale = 1f;
        return this;
    }

    public DefaultScaleComponent init(float scale) {
        this.scale = scale;
        return this;
    }

    @Override
    public void reset() {
        this.scale = 0;
    }
}
