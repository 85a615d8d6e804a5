/*
 * Base for game-state handlers. StateManager injects the context once, then calls onStateBegin
 * with the previous state and onStateEnd on exit.
 */
package com.soldatix.magnetter.gamescreen.gamestate;

import com.soldatix.magnetter.gamescreen.GameContext;

abstract class StateHandler {

    protected GameContext ctx;

    public void setContext(GameContext ctx) {
        this.ctx = ctx;
    }

    protected abstract void onStateBegin(StateManager.State prevState);

    protected abstract void onStateEnd();
}
