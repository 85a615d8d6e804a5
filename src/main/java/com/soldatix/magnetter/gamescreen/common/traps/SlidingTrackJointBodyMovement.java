/*
 * Moves a track-following entity by teleporting its Box2D body to the given world point while
 * keeping its current angle.
 */
package com.soldatix.magnetter.gamescreen.common.traps;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;

/**
 * Moves the entity's body, static or dynamic, straight to the position and keeps its angle.
 */
class SlidingTrackJointBodyMovement implements SlidingTrackJointMovement {

    private final Body body;

    SlidingTrackJointBodyMovement(Entity entity) {
        // The body is looked up only once, here, so the entity must already have its physics
        // component when this object is built.
        this.body = Mappers.PHYSICS.get(entity).body;
    }

    @Override
    public void setPosition(float globalX, float globalY) {
        body.setTransform(globalX, globalY, body.getAngle());
    }

}
