/*
 * Restarts the wrapped action each time it finishes, until the set number of completed passes is
 * reached or forever when the count is FOREVER. finish() ends the repeat at the next completion.
 */
package com.soldatix.magnetter.gamescreen.systems.entityactions.actions;

public class RepeatAction extends DelegateAction {
    public static final int FOREVER = -1;

    private int repeatCount;
    private int executedCount;
    private boolean finished;

    @Override
    protected boolean delegate(float delta) {
        // A count of zero ends at once without running the action. FOREVER never matches, because
        // executedCount only grows for positive counts.
        if (executedCount == repeatCount) {
            return true;
        }

        if (action.act(delta)) {
            if (finished) {
                return true;
            }
            if (repeatCount > 0) {
                executedCount++;
            }
            if (executedCount == repeatCount) {
                return true;
            }
            if (action != null) {
                action.restart();
            }
        }
        return false;
    }

    public void finish() {
        finished = true;
    }

    @Override
    public void restart() {
        super.restart();
        executedCount = 0;
        finished = false;
    }

    public void setCount(int count) {
        this.repeatCount = count;
    }

    public int getCount() {
        return repeatCount;
    }
}
