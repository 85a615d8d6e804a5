/*
 * Pooled component holding a list of entities; reset empties the list but keeps the same Array
 * instance for reuse.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class PlatformItemsComponent implements Component, Pool.Poolable {

    public Array<Entity> items = new Array<>();

    @Override
    public void reset() {
        items.clear();
    }
}
