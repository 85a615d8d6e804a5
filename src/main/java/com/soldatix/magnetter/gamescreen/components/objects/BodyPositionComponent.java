/*
 * Pooled component for a target body position. init sets it and returns the component for
 * chaining, and reset puts it back at the origin.
 */
package com.soldatix.magnetter.gamescreen.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

/**
 * The position BodyPositionControlSystem keeps the entity's body at.
 */
public class BodyPositionComponent implements Component, Pool.Poolable {
    public float x;
    public float y;

    public BodyPositionComponent init(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    @Override
    public void reset() {
        x = 0f;
        y = 0f;
    }
}
