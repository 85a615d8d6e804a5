/*
 * Pooled score multiplier with a remaining duration. Both fields start at, and reset to, a
 * multiplier of 1 and zero time.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class ScoreMultiplierComponent implements Component, Pool.Poolable {
    public static final float BASE_MULTIPLIER = 1f;

    public float multiplier = BASE_MULTIPLIER;

    public float timeRemained;

    @Override
    public void reset() {
        multiplier = BASE_MULTIPLIER;
        timeRemained = 0;
    }
}
