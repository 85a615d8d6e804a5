/*
 * Static factory for composite scene2d actions that Actions lacks.
 */
package com.soldatix.magnetter.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ActionsExt {

    /**
     * Starts the action one frame later, e.g. so that a relative move applies after the parent
     * has laid the actor out.
     */
    public static Action post(Action action) {
        // The zero delay finishes on its first act. The sequence then advances but acts the
        // wrapped action only on the next act call.
        return Actions.sequence(Actions.delay(0f), action);
    }
}
