package com.soldatix.magnetter.gamescreen.common.platforms.meta;

import com.badlogic.gdx.utils.Pool;

/**
 * Represents empty interval that will help avoid intersection with platforms
 */
public class Interval implements Pool.Poolable {
    public float start, end;

    /**
     * No ordering is enforced here. PlatformEmptyIntervals drops short spans before calling this.
     */
    public void set(float start, float end) {
        this.start = start;
        this.end = end;
    }

    /**
     * Midpoint, for example 2..5 gives 3.5.
     */
    public float mid() {
        return start + (end - start) / 2f;
    }

    @Override
    public void reset() {
        // Do nothing
    }
}
