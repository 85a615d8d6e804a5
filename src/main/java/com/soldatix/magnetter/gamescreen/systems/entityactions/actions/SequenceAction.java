/*
 * Runs its actions in order, one per frame, and passes attach, detach and restart on to all of
 * them. index marks the current action, and reaching the end means done.
 */
package com.soldatix.magnetter.gamescreen.systems.entityactions.actions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.systems.entityactions.Action;

/**
 * Acts its actions one after another; the next one starts on the frame after the previous one is
 * done.
 */
class SequenceAction extends Action {
    private final Array<Action> actions;
    private int index;

    SequenceAction(Action... actions) {
        this.actions = new Array<>(actions);
    }

    @Override
    public boolean act(float delta) {
        // An empty sequence, or one already done, reports done without acting anything.
        if (index >= actions.size) {
            return true;
        }
        // Only the current action gets this frame's delta. For example, two delay(1) actions acted
        // with 0.6 per frame finish on frames 2 and 4, and the second starts on frame 3.
        if (actions.get(index).act(delta)) {
            index++;
        }
        return index >= actions.size;
    }

    @Override
    public void addedToSystem(GameContext ctx, Entity entity) {
        super.addedToSystem(ctx, entity);
        for (Action action : actions) {
            action.addedToSystem(ctx, entity);
        }
    }

    @Override
    public void removedFromSystem() {
        super.removedFromSystem();
        for (Action action : actions) {
            action.removedFromSystem();
        }
    }

    @Override
    public void restart() {
        index = 0;
        for (Action action : actions) {
            action.restart();
        }
    }
}
