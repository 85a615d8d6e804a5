/*
 * Builds the actions that show or hide an entity's drawable; each call returns a new
 * VisibilityAction, so no instance is shared between calls.
 */
package com.soldatix.magnetter.gamescreen.systems.entityactions.actions.drawable;

import com.soldatix.magnetter.gamescreen.systems.entityactions.Action;

/**
 * Factory methods for actions on the entity's drawable.
 */
public class ActionsDrawable {

    public static Action hide() {
        return new VisibilityAction(false);
    }

    public static Action show() {
        return new VisibilityAction(true);
    }
}
