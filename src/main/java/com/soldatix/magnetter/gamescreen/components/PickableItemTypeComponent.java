/*
 * Pooled component carrying one PickableItemType, set by the chaining init and cleared to null on
 * reset so pooled reuse starts without a type.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.gamescreen.common.PickableItemType;

public class PickableItemTypeComponent implements Component, Pool.Poolable {
    public PickableItemType type;

    public PickableItemTypeComponent init(PickableItemType type) {
        this.type = type;
        return this;
    }

    @Override
    public void reset() {
        this.type = null;
    }
}
