/*
 * Pooled component holding an entity's chest state. init sets it and returns this for chaining,
 * and reset clears it to null when the pool takes the component back.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.gamescreen.common.ChestState;

public class ChestComponent implements Component, Pool.Poolable {
    public ChestState chestState;

    public ChestComponent(){}

    public ChestComponent init(ChestState chestState){
        this.chestState = chestState;
        return this;
    }

    @Override
    public void reset() {
        chestState = null;
    }
}
