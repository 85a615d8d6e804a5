/*
 * Pooled component with no state; init only returns this, and reset has nothing to clear.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class SkelAnimSoundComponent implements Component, Pool.Poolable {
    public SkelAnimSoundComponent() {
    }

    public SkelAnimSoundComponent init() {
        return this;
    }

    @Override
    public void reset() {

    }
}
