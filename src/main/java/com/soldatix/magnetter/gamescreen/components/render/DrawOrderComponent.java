/*
 * Gives an entity an integer draw order and makes these components sortable by that order.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class DrawOrderComponent implements Component, Comparable<DrawOrderComponent>, Poolable {
    public int order = 0;

    public DrawOrderComponent init() {
        this.order = 0;
        return this;
    }

    public DrawOrderComponent init(int order) {
        this.order = order;
        return this;
    }

    @Override
    public int compareTo(DrawOrderComponent oc) {
        return order - oc.order;
    }

    @Override
    public void reset() {
        this.order = 0;
    }
}
