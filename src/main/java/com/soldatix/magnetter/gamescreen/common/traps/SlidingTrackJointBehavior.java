/*
 * Each update places a joint entity at the track entity's position plus the connector offset that
 * SlidingTrackBehavior stores in connectorPos. The placement goes through a
 * SlidingTrackJointMovement chosen in the constructor. Only entities with a physics component are
 * supported; any other entity makes construction throw.
 */
package com.soldatix.magnetter.gamescreen.common.traps;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.common.behavior.BaseBehavior;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SlidingTrackJointComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.SlidingTrackComponent;

public class SlidingTrackJointBehavior extends BaseBehavior {

    private final Vector2 tmp = new Vector2();
    private final GameContext ctx;
    private final SlidingTrackComponent track;
    private final SpatialComponent trackSpatial;
    private final SlidingTrackJointMovement movement;

    public SlidingTrackJointBehavior(Entity joint, GameContext ctx) {
        this.ctx = ctx;

        SlidingTrackJointComponent trackJointComponent = Mappers.SLIDING_TRACK_JOINT.get(joint);
        // Both components are read from the track entity linked in the joint component, not from
        // the joint itself.
        this.track = Mappers.SLIDING_TRACK.get(trackJointComponent.track);
        this.trackSpatial = Mappers.SPATIAL.get(trackJointComponent.track);
        this.movement = resolveMovement(joint);
    }

    private SlidingTrackJointMovement resolveMovement(Entity mainEntity) {
        if (Mappers.PHYSICS.has(mainEntity)) {
            return new SlidingTrackJointBodyMovement(mainEntity);
        } else {
            // Throwing here makes an unsupported entity fail at creation rather than during
            // updates.
            throw new IllegalStateException("Track joint movement implemented only for Body");
        }
    }

    @Override
    public void update(float delta) {
        // Moving joint entity
        tmp.set(trackSpatial.x, trackSpatial.y);
        // connectorPos is an offset from the track's spatial position.
        tmp.add(track.connectorPos);
        movement.setPosition(tmp.x, tmp.y);
    }

}
