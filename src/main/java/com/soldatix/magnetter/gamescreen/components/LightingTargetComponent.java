/*
 * Pooled component giving an entity a numeric priority and an active flag; init sets the priority
 * and turns the flag on.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

/**
 * Marks the entity as a lighting target.
 */
public class LightingTargetComponent implements Component, Pool.Poolable {
    public int priority;
    public boolean active;

    /**
     * Priority constants per target kind, ranging from 1 for traps to 5 for chests.
     */
    public static final int PRIORITY_BARREL = 2;
    public static final int PRIORITY_CHEST = 5;
    public static final int PRIORITY_JUGGLING_EGG = 4;
    public static final int PRIORITY_MONEY_BAG = 3;
    public static final int PRIORITY_TRAP = 1;

    public LightingTargetComponent init(int priority) {
        this.priority = priority;
        this.active = true;
        return this;
    }

    @Override
    public void reset() {
        // -1 matches none of the priority constants, and active stays false until init runs again.
        this.priority = -1;
        this.active = false;
    }
}
