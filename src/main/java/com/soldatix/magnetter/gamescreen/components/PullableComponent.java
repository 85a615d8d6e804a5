/*
 * Stateless pooled marker, so its reset has nothing to restore between uses.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

/**
 * Marks entities as pullable.
 */
public class PullableComponent implements Component, Pool.Poolable {
    @Override
    public void reset() {
    }
}
