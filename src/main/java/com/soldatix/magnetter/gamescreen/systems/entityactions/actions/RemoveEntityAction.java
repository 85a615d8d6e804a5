/*
 * Action that removes its entity from the engine on its first act call and finishes at once.
 */
package com.soldatix.magnetter.gamescreen.systems.entityactions.actions;

import com.soldatix.magnetter.gamescreen.systems.entityactions.Action;

public class RemoveEntityAction extends Action {
    @Override
    public boolean act(float delta) {
        ctx.getEngine().removeEntity(entity);
        return true;
    }
}
