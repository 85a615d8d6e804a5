/*
 * Forwards each engine update's delta to the world wrapper so the physics simulation advances once
 * per engine update; it matches no entities and keeps no other state.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.EntitySystem;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.WorldWrapper;

/**
 * Steps a box2d world within the ECS system.
 */
public class Box2dWorldStepSystem extends EntitySystem {
    private WorldWrapper worldWrapper;

    public Box2dWorldStepSystem(WorldWrapper worldWrapper) {
        super(SystemPriorities.BOX2D_WORLD_STEP);
        this.worldWrapper = worldWrapper;
    }

    @Override
    public void update(float deltaTime) {
        worldWrapper.step(deltaTime);
    }
}
