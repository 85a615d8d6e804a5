/*
 * Pooled component holding a reference to a parent entity; init sets it and reset clears it, so a
 * recycled instance keeps no stale entity.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;

public class BoundDeletionComponent implements Component, Pool.Poolable {
    public Entity parent;

    public BoundDeletionComponent init(Entity parent) {
        this.parent = parent;
        return this;
    }

    @Override
    public void reset() {
        this.parent = null;
    }
}
