/*
 * Pooled component holding one Direction value, assigned through init, which returns the component
 * so creation and attachment can be chained.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.gamescreen.common.Direction;

public class DirectionComponent implements Component, Pool.Poolable {
    public Direction direction;

    public DirectionComponent init(Direction direction) {
        this.direction = direction;
        return this;
    }

    @Override
    public void reset() {

    }
}
