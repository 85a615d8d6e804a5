/*
 * Holds a juggling egg's JugglingItemState and two hit counters. init starts the egg ON_PLATFORM.
 */
package com.soldatix.magnetter.gamescreen.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.soldatix.magnetter.gamescreen.common.juggling.JugglingItemState;

public class JugglingEggComponent implements Component, Poolable {
    public JugglingItemState state;
    public int hitRemained;
    public int hitAmount;

    /**
     * The argument is stored in hitRemained, and hitAmount starts at zero. For example, init(3)
     * gives hitRemained 3 and hitAmount 0.
     */
    public JugglingEggComponent init(int hitAmount) {
        this.state = JugglingItemState.ON_PLATFORM;
        this.hitRemained = hitAmount;
        this.hitAmount = 0;
        return this;
    }

    @Override
    public void reset() {
        this.state = null;
        this.hitRemained = 0;
        this.hitAmount = 0;
    }
}
