/*
 * Holds the ChestState of a chest entity, set by init and cleared to null when the component is
 * pooled.
 */
package com.soldatix.magnetter.gamescreen.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.soldatix.magnetter.gamescreen.common.ChestState;

public class ChestComponent implements Component, Poolable {
    public ChestState chestState;

    public ChestComponent init(ChestState chestState) {
        this.chestState = chestState;
        return this;
    }

    @Override
    public void reset() {
        this.chestState = null;
    }
}
