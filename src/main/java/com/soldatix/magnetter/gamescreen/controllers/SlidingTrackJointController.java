/*
 * Ties a SlidingTrackJointBehavior to each entity that has both a joint component and a physics
 * component. The behavior is created when the entity enters that family and dropped when it
 * leaves. Each frame's delta is passed to the collection after the base controller's update.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.soldatix.magnetter.common.behavior.BehaviorCollection;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.traps.SlidingTrackJointBehavior;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.SlidingTrackJointComponent;

/**
 * Keeps one SlidingTrackJointBehavior per entity connected to a track, which puts the entity at
 * the track's connector every frame. An entity disconnected from its track (joint component
 * removed) leaves the family and stops following.
 */
public class SlidingTrackJointController extends BaseController implements EntityListener {

    private static final Family family = Family.all(SlidingTrackJointComponent.class, PhysicsComponent.class).get();

    private final BehaviorCollection<SlidingTrackJointBehavior> behaviors = new BehaviorCollection<>();

    public SlidingTrackJointController(GameContext ctx) {
        super(ctx, SystemPriorities.SLIDING_TRACK_JOINT);
        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        // Listening by family means the behavior exists only while both components are present.
        engine.addEntityListener(family, this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        // Without this the engine would keep calling a controller that is no longer part of it.
        engine.removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        // A new behavior is made on each entry, so reconnecting an entity starts from fresh state
        // rather than the old behavior's.
        behaviors.add(entity, new SlidingTrackJointBehavior(entity, ctx));
    }

    @Override
    public void entityRemoved(Entity entity) {
        behaviors.remove(entity);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        behaviors.update(deltaTime);
    }

}
