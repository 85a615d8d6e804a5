/*
 * Pooled component holding a 2D position, a rotation and a scale, with chaining setters that each
 * return this. Rotation is stored in radians: getRotationDeg and setRotationDeg convert to and
 * from degrees, while setRotation and the three-argument init take radians directly.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;

public class SpatialComponent implements Component, Pool.Poolable {
    public float x = 0f;
    public float y = 0f;
    public float rotation = 0f;
    public float scale = 1f;

    @Override
    public void reset() {
        x = 0f;
        y = 0f;
        rotation = 0f;
        scale = 1f;
    }

    public SpatialComponent init() {
        return this;
    }

    public SpatialComponent init(float x, float y, float rotation) {
        this.x = x;
        this.y = y;
        this.rotation = rotation;
        return this;
    }

    /**
     * Leaves rotation and scale as they were, so on a freshly reset instance they stay 0 and 1.
     */
    public SpatialComponent init(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public float getRotationDeg() {
        // Converts the stored radians to degrees, e.g. a rotation of about 3.1416 returns about
        // 180.
        return rotation * MathUtils.radiansToDegrees;
    }

    public SpatialComponent setRotationDeg(float val) {
        // Stores degrees as radians, e.g. 90 becomes about 1.5708.
        this.rotation = MathUtils.degreesToRadians * val;
        return this;
    }

    public SpatialComponent setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public SpatialComponent setX(float val) {
        this.x = val;
        return this;
    }

    public SpatialComponent setY(float val) {
        this.y = val;
        return this;
    }

    public SpatialComponent setRotation(float val) {
        this.rotation = val;
        return this;
    }

    public SpatialComponent setScale(float val) {
        this.scale = val;
        return this;
    }
}
