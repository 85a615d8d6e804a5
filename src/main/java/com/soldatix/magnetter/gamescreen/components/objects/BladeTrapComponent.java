/*
 * Holds the left and right BladeTrapLeaf objects that make up one blade trap, set together through
 * init.
 */
package com.soldatix.magnetter.gamescreen.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.soldatix.magnetter.gamescreen.common.traps.BladeTrapLeaf;

public class BladeTrapComponent implements Component, Poolable {

    public BladeTrapLeaf leftLeaf;
    public BladeTrapLeaf rightLeaf;

    public BladeTrapComponent init(BladeTrapLeaf leftLeaf, BladeTrapLeaf rightLeaf) {
        this.leftLeaf = leftLeaf;
        this.rightLeaf = rightLeaf;
        return this;
    }

    @Override
    public void reset() {
        leftLeaf = null;
        rightLeaf = null;
    }
}
