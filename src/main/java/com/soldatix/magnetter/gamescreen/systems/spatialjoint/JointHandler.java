/*
 * Base for per-entity joint behaviours run by SpatialJointSystem. initialize stores the context
 * and entity, update runs each frame, and dispose clears the references. The handlers shown call
 * super first in every hook.
 */
package com.soldatix.magnetter.gamescreen.systems.spatialjoint;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.gamescreen.GameContext;

public abstract class JointHandler {

    protected GameContext ctx;
    protected Entity entity;

    /**
     * Hook method.
     */
    public void initialize(GameContext ctx, Entity entity) {
        this.ctx = ctx;
        this.entity = entity;
    }

    /**
     * Hook method.
     */
    public void dispose() {
        this.ctx = null;
        this.entity = null;
    }

    /**
     * Hook method.
     */
    public void update(float delta) {

    }
}
