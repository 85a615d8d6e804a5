/*
 * Adds up delta until it reaches the duration. Only restart clears time, so a finished delay keeps
 * reporting done, and a duration of 0 or less is done on its first act.
 */
package com.soldatix.magnetter.gamescreen.systems.entityactions.actions;

import com.soldatix.magnetter.gamescreen.systems.entityactions.Action;

/**
 * Does nothing until the duration has passed.
 */
class DelayAction extends Action {
    private final float duration;
    private float time;

    DelayAction(float duration) {
        this.duration = duration;
    }

    @Override
    public boolean act(float delta) {
        time += delta;
        return time >= duration;
    }

    @Override
    public void restart() {
        time = 0f;
    }
}
