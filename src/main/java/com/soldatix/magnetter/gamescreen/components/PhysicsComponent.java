/*
 * Pooled component linking an entity to a Box2D Body, plus an inheritRotation flag that defaults
 * to true.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Pool;

public class PhysicsComponent implements Component, Pool.Poolable {
    public Body body;

    private static final boolean INHERIT_ROTATION_DEFAULT = true;
    public boolean inheritRotation = INHERIT_ROTATION_DEFAULT;

    public PhysicsComponent init(Body body) {
        this.body = body;
        return this;
    }

    @Override
    public void reset() {
        // Only the reference is dropped here; the Body itself is not destroyed, and
        // inheritRotation goes back to true for the next use.
        body = null;
        inheritRotation = INHERIT_ROTATION_DEFAULT;
    }
}
