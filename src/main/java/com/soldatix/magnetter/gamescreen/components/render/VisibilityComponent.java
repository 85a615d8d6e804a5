/*
 * Holds a pooled visibility flag for an entity; both the no-argument init and reset return it to
 * visible, so a reused component never keeps a hidden state.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class VisibilityComponent implements Component, Pool.Poolable {
    public boolean visible = true;

    public VisibilityComponent init() {
        visible = true;
        return this;
    }

    public VisibilityComponent init(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    public void reset() {
        visible = true;
    }
}
