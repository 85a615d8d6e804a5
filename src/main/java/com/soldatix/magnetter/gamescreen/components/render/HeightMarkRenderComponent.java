/*
 * Holds the integer value shown by a height-mark entity; reset sets it back to zero.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class HeightMarkRenderComponent implements Component, Poolable {
    public int value;

    public HeightMarkRenderComponent init(int value) {
        this.value = value;
        return this;
    }

    @Override
    public void reset() {
        this.value = 0;
    }
}
