/*
 * Ties a SlidingTrackBehavior to each entity that has both a track component and a spatial
 * component. The engine's listener callbacks add and drop behaviors as entities enter and leave
 * that family. update first runs the base controller and then passes the frame delta to the
 * collection.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.soldatix.magnetter.common.behavior.BehaviorCollection;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.traps.SlidingTrackBehavior;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.SlidingTrackComponent;

/**
 * Keeps one SlidingTrackBehavior per track entity, which moves the track's connector along its
 * points every frame. It runs before the joints follow the connector and before the world step.
 */
public class SlidingTrackController extends BaseController implements EntityListener {

    private static final Family family = Family.all(SlidingTrackComponent.class, SpatialComponent.class).get();

    private final BehaviorCollection<SlidingTrackBehavior> behaviors = new BehaviorCollection<>();

    public SlidingTrackController(GameContext ctx) {
        super(ctx, SystemPriorities.SLIDING_TRACK_JOINT);
        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        // Registered for this family only, so entities lacking either component never get a
        // behavior.
        engine.addEntityListener(family, this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        // Drops the listener on removal, so the engine stops calling back into a detached
        // controller.
        engine.removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        // The behavior reads the start position of the track, so it is created only when the
        // track is added.
        behaviors.add(entity, new SlidingTrackBehavior(entity, ctx));
    }

    @Override
    public void entityRemoved(Entity entity) {
        // Removing the component or the entity discards its behavior. Adding it back builds a new
        // one from the track's position at that time.
        behaviors.remove(entity);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        behaviors.update(deltaTime);
    }

}
