/*
 * Pooled component tagging an entity with an ItemType. init sets the type and returns this for
 * chaining, and reset clears it to null for reuse.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.gamescreen.common.ItemType;

public class ItemTypeComponent implements Component, Pool.Poolable{
    public ItemType type;

    public ItemTypeComponent() {
    }

    public ItemTypeComponent init(ItemType type) {
        this.type = type;
        return this;
    }

    @Override
    public void reset() {
        type = null;
    }
}
