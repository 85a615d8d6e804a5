/*
 * Marks an entity for black-hole rendering just by being attached; no data, so init and reset do
 * nothing.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class BlackHoleRenderComponent implements Component, Poolable {
    public BlackHoleRenderComponent init() {
        return this;
    }
    @Override
    public void reset() {
    }
}
