/*
 * Pooled component holding a bolt's two end points. init sets all four coordinates and returns
 * itself for chaining, and reset zeroes them so a reused component never keeps the last bolt's
 * ends.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

/**
 * Start and end of a lightning bolt in world coordinates, drawn by LightningRenderer.
 */
public class LightningRenderComponent implements Component, Pool.Poolable {
    public float x0;
    public float y0;
    public float x1;
    public float y1;

    public LightningRenderComponent init(float x0, float y0, float x1, float y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        return this;
    }

    @Override
    public void reset() {
        x0 = 0f;
        y0 = 0f;
        x1 = 0f;
        y1 = 0f;
    }
}
