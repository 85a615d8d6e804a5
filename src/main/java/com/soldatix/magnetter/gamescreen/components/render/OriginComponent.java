/*
 * Pooled pivot component whose field defaults, init() and reset all give the centre, so a reused
 * one never keeps an old pivot.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

/**
 * Pivot of the drawable as fractions of its size; 0.5/0.5 puts the spatial position at the centre.
 */
public class OriginComponent implements Component, Pool.Poolable {
    public float x = 0.5f;
    public float y = 0.5f;

    public OriginComponent init() {
        return init(0.5f, 0.5f);
    }

    /**
     * For example, with x = 0.25 on a drawable 100 units wide, the pivot is 25 units along its
     * width.
     */
    public OriginComponent init(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    @Override
    public void reset() {
        x = 0.5f;
        y = 0.5f;
    }
}
