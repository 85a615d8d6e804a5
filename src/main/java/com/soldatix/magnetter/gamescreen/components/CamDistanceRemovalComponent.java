/*
 * Pooled component holding a distance, set through init or defaulted to DEFAULT_DISTANCE by the
 * no-argument init.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class CamDistanceRemovalComponent implements Component, Pool.Poolable {
    public static final float DEFAULT_DISTANCE = 20f;
    /**
     * Starts at 0 for a freshly constructed instance, but reset restores DEFAULT_DISTANCE, so a
     * pooled instance that skips init reads 20 rather than 0.
     */
    private float distance = 0;

    public CamDistanceRemovalComponent init(float distance) {
        this.distance = distance;
        return this;
    }

    public CamDistanceRemovalComponent init() {
        return init(DEFAULT_DISTANCE);
    }

    /** Distance after which entity must be destroyed */
    public float getDistance() {
        return distance;
    }

    @Override
    public void reset() {
        this.distance = DEFAULT_DISTANCE;
    }
}
