/*
 * Writes a fixed visible flag into the entity's visibility component on the first act and returns
 * true at once, so the action finishes in that single step whatever the delta.
 */
package com.soldatix.magnetter.gamescreen.systems.entityactions.actions.drawable;

import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.systems.entityactions.Action;

/**
 * Sets the visibility of the entity's drawable and is done at once.
 */
class VisibilityAction extends Action {
    private final boolean visible;

    VisibilityAction(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean act(float delta) {
        // The entity must already be assigned and must carry the visibility component before act
        // runs; the delta is not used.
        Mappers.VISIBILITY.get(entity).visible = visible;
        return true;
    }
}
