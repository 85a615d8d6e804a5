/*
 * Pooled component that chooses an animator type and a mix time. init defaults to SIMPLE, and
 * mixTime is set through its own chained call.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

/**
 * Marks a skeleton as animated; the type selects the animator SkeletonAnimatorSystem creates.
 * The mix time is the default cross-fade between animations, 0 for none.
 */
public class SkeletonAnimationComponent implements Component, Pool.Poolable {

    public enum Type {
        SIMPLE
    }

    public Type type;
    public float mixTime;

    public SkeletonAnimationComponent init() {
        return init(Type.SIMPLE);
    }

    /**
     * Leaves mixTime as it is, so a fresh or reset component keeps 0 unless mixTime is called
     * after init.
     */
    public SkeletonAnimationComponent init(Type type) {
        this.type = type;
        return this;
    }

    public SkeletonAnimationComponent mixTime(float mixTime) {
        this.mixTime = mixTime;
        return this;
    }

    @Override
    public void reset() {
        // A reset component has a null type until init is called again.
        type = null;
        mixTime = 0f;
    }
}
