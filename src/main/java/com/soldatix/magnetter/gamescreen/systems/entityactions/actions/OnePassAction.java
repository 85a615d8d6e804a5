/*
 * Runs the wrapped action until its act call first returns true, then reports completion on every
 * later call without invoking it again. restart clears this latch so the wrapped action can run
 * once more.
 */
package com.soldatix.magnetter.gamescreen.systems.entityactions.actions;

import com.soldatix.magnetter.gamescreen.systems.entityactions.Action;

public class OnePassAction extends DelegateAction {
    private boolean complete;

    public OnePassAction() {
        complete = false;
    }

    public OnePassAction(Action action) {
        this.action = action;
        complete = false;
    }

    @Override
    public void restart() {
        super.restart();
        complete = false;
    }

    @Override
    protected boolean delegate(float delta) {
        if (complete) {
            return true;
        }

        boolean complete = action.act(delta);
        this.complete = complete;

        return complete;
    }
}
