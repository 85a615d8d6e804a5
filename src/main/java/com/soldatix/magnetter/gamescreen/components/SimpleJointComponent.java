/*
 * Pooled component describing how an entity attaches to a parent entity: a position offset,
 * rotation and scale factors, and flags for inheriting rotation and scale. init sets the parent
 * and each builder method returns this, so setup reads as one chain, such as
 * init(p).deltaPosition(1f, 0f).inheritRotation(true).
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;

public class SimpleJointComponent implements Component, Pool.Poolable {
    public Entity parent;

    public float dX = 0f;
    public float dY = 0f;
    /**
     * Both factors start at 1, and reset is the only method here that assigns them.
     */
    public float dRotationFactor = 1f;
    public float dScaleFactor = 1f;

    public boolean inheritRotation = false;
    public boolean inheritScale = false;

    public SimpleJointComponent() {
    }

    @Override
    public void reset() {
        // Every field returns to its declared initial value, so a reused instance matches a
        // freshly constructed one.
        parent = null;
        dX = 0f;
        dY = 0f;
        dRotationFactor = 1f;
        dScaleFactor = 1f;
        inheritRotation = false;
        inheritScale = false;
    }

    public SimpleJointComponent init(Entity parent) {
        this.parent = parent;
        return this;
    }

    public SimpleJointComponent inheritRotation(boolean val) {
        this.inheritRotation = val;
        return this;
    }

    public SimpleJointComponent inheritScale(boolean val) {
        this.inheritScale = val;
        return this;
    }

    public SimpleJointComponent deltaPosition(float x, float y) {
        this.dX = x;
        this.dY = y;
        return this;
    }
}
