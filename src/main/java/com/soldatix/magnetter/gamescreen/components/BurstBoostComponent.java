/*
 * Pooled marker component with no state, so its reset has nothing to clear.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

/**
 * Marks entity as BurstBoost.
 */
public class BurstBoostComponent implements Component, Pool.Poolable {
    @Override
    public void reset() {
    }
}
