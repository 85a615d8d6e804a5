/*
 * Pooled component holding a mutable integer counter that starts at zero and is set back to zero
 * on reset.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class ChestHitCounterComponent implements Component, Pool.Poolable {
    public int hitAmount = 0;

    public ChestHitCounterComponent() {
    }

    @Override
    public void reset() {
        this.hitAmount = 0;
    }
}
