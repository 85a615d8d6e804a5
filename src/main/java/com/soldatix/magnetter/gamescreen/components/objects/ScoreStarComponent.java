/*
 * Marks an entity as a score star just by being attached; no data, so init and reset do nothing.
 */
package com.soldatix.magnetter.gamescreen.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class ScoreStarComponent implements Component, Poolable {

    public ScoreStarComponent init() {
        return this;
    }

    @Override
    public void reset() {
    }
}
