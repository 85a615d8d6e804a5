/*
 * Tracks a dynamite barrel's state, its smoke effect entity and two flags. init puts the barrel
 * ON_PLATFORM, and reset returns every field to its starting value.
 */
package com.soldatix.magnetter.gamescreen.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.soldatix.magnetter.gamescreen.common.DynamiteBarrelState;

public class DynamiteBarrelComponent implements Component, Poolable {
    public DynamiteBarrelState state;
    /**
     * The field initialisers cover a freshly built instance, and reset restores the same values
     * for a reused one, so both start alike.
     */
    public Entity smokeEffect = null;
    public boolean isExploded = false;
    public boolean markedForExplosion = false;

    /**
     * Only state is set here; smokeEffect and both flags keep the values left by construction or
     * reset.
     */
    public DynamiteBarrelComponent init() {
        this.state = DynamiteBarrelState.ON_PLATFORM;
        return this;
    }

    @Override
    public void reset() {
        this.state = null;
        this.smokeEffect = null;
        this.isExploded = false;
        this.markedForExplosion = false;
    }
}
