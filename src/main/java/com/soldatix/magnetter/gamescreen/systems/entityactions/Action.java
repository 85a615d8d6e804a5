/*
 * Base of the per-entity actions. The system hands in its context and entity through addedToSystem
 * before acting and clears them through removedFromSystem. It stops acting the action once act
 * returns true.
 */
package com.soldatix.magnetter.gamescreen.systems.entityactions;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.gamescreen.GameContext;

/**
 * An action attached to an entity through EntityActionsSystem, which acts it every frame until it
 * reports that it is done.
 */
public abstract class Action {
    /**
     * Null before addedToSystem and after removedFromSystem, so act must only run in between.
     */
    protected GameContext ctx;
    protected Entity entity;

    /**
     * @return true when the action is done.
     */
    public abstract boolean act(float delta);

    public void addedToSystem(GameContext ctx, Entity entity) {
        this.ctx = ctx;
        this.entity = entity;
    }

    public void removedFromSystem() {
        this.ctx = null;
        this.entity = null;
    }

    /**
     * Brings the action back to its initial state, so it can run again.
     */
    public void restart() {
    }
}
