/*
 * Pooled state of one juggling item: its state, the hits it has left and the hits it has taken.
 * init starts it ON_PLATFORM with maxHealth hits, and JugglingItemController spends one hit and
 * counts one more per hit.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.gamescreen.common.juggling.JugglingItemState;

public class JugglingItemComponent implements Component, Pool.Poolable {
    public JugglingItemState state;
    public int hitRemained;
    public int hitAmount;

    public JugglingItemComponent() {
    }

    public JugglingItemComponent init(int maxHealth) {
        state = JugglingItemState.ON_PLATFORM;
        hitRemained = maxHealth;
        hitAmount = 0;
        return this;
    }

    @Override
    public void reset() {
        state = null;
        hitRemained = 0;
        hitAmount = 0;
    }
}
