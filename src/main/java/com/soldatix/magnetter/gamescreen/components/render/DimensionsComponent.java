/*
 * Holds an entity's width, height and default aspect ratio, with three ways to initialise them.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class DimensionsComponent implements Component, Poolable{
    public float width;
    public float height;
    public float defaultRatio;

    public DimensionsComponent init() {
        this.width = 1f;
        this.height = 1f;
        this.defaultRatio = 1f;
        return this;
    }

    /**
     * The ratio is derived as width / height, so 2 by 0.5 gives 4. A height of 0 gives an infinite
     * or NaN float ratio rather than an exception.
     */
    public DimensionsComponent init(float width, float height) {
        this.width = width;
        this.height = height;
        this.defaultRatio = width / height;
        return this;
    }

    /**
     * Lets the stored ratio differ from width / height, for example keeping an original ratio
     * after the size changes.
     */
    public DimensionsComponent init(float width, float height, float defaultRatio) {
        this.width = width;
        this.height = height;
        this.defaultRatio = defaultRatio;
        return this;
    }

    @Override
    public void reset() {
        this.width = 0f;
        this.height = 0f;
        this.defaultRatio = 0f;
    }
}
