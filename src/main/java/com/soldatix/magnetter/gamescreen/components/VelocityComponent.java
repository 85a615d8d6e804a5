/*
 * Pooled component holding one velocity vector, which reset zeroes in place.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

/**
 * Linear velocity of the entity's body, copied from the physics world by Box2dMotionSystem.
 */
public class VelocityComponent implements Component, Pool.Poolable {
    /**
     * Final, so anything holding this vector keeps seeing the live value across pool reuse.
     */
    public final Vector2 velocity = new Vector2();

    @Override
    public void reset() {
        velocity.setZero();
    }
}
