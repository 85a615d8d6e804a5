/*
 * Pooled component carrying one CollisionType value, assigned by the chaining init and nulled on
 * reset, so a recycled instance reads null until init runs again.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.gamescreen.common.CollisionType;

public class CollisionTypeComponent implements Component, Pool.Poolable {
    public CollisionType type;

    public CollisionTypeComponent init(CollisionType type) {
        this.type = type;
        return this;
    }

    @Override
    public void reset() {
        this.type = null;
    }
}
