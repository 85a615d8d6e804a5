/*
 * Base for wrapping actions. act hands over to the subclass's delegate, while attach, detach and
 * restart are passed on to the wrapped action when there is one.
 */
package com.soldatix.magnetter.gamescreen.systems.entityactions.actions;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.systems.entityactions.Action;

/**
 * Base class for an action that wraps another one. The wrapped action gets the same context and
 * entity.
 */
public abstract class DelegateAction extends Action {
    protected Action action;

    /**
     * Set the wrapped action before this action is added to a system, since addedToSystem is what
     * passes the context and entity on to it.
     */
    public void setAction(Action action) {
        this.action = action;
    }

    protected abstract boolean delegate(float delta);

    @Override
    public boolean act(float delta) {
        return delegate(delta);
    }

    @Override
    public void addedToSystem(GameContext ctx, Entity entity) {
        super.addedToSystem(ctx, entity);
        if (action != null) {
            action.addedToSystem(ctx, entity);
        }
    }

    @Override
    public void removedFromSystem() {
        super.removedFromSystem();
        if (action != null) {
            action.removedFromSystem();
        }
    }

    @Override
    public void restart() {
        if (action != null) {
            action.restart();
        }
    }
}
