/*
 * Holds a single flag telling whether this note entity was transformed from a coin; reset clears
 * it to false.
 */
package com.soldatix.magnetter.gamescreen.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class NoteComponent implements Component, Poolable {
    public boolean transformedFromCoin;

    public NoteComponent init(boolean transformedFromCoin) {
        this.transformedFromCoin = transformedFromCoin;
        return this;
    }

    @Override
    public void reset() {
        this.transformedFromCoin = false;
    }
}
