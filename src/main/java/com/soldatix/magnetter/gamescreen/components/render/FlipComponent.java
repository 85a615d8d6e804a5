/*
 * Holds horizontal and vertical flip flags for drawing; both are false after init() and after
 * reset.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class FlipComponent implements Component, Poolable {
    public boolean x;
    public boolean y;

    public FlipComponent init() {
        this.x = false;
        this.y = false;
        return this;
    }

    public FlipComponent init(boolean x, boolean y) {
        this.x = x;
        this.y = y;
        return this;
    }

    @Override
    public void reset() {
        this.x = false;
        this.y = false;
    }
}
