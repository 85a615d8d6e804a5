/*
 * Keeps a stack of actors that want keyboard focus, so when the top one leaves, the focus returns
 * to the one beneath instead of being lost. ModalHolder pushes itself with addKeyboardFocus when
 * shown and pops itself with removeKeyboardFocus on dismissal. Focus set directly with
 * setKeyboardFocus is not recorded in the stack.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Stage with a keyboard focus stack. Modals push themselves when shown and pop when dismissed;
 * popping gives the focus back to the previous holder.
 */
public class StageX extends Stage {

    /**
     * Compared by identity; the last element holds the focus.
     */
    private final Array<Actor> focusStack = new Array<>();

    public StageX(Viewport viewport) {
        super(viewport);
    }

    public StageX(Viewport viewport, Batch batch) {
        super(viewport, batch);
    }

    /**
     * Puts the actor on top of the stack and gives it the keyboard focus. An actor already in the
     * stack is moved to the top.
     */
    public void addKeyboardFocus(Actor actor) {
        focusStack.removeValue(actor, true);
        focusStack.add(actor);
        setKeyboardFocus(actor);
    }

    /**
     * Removes the actor from the stack; the focus goes to the new top, or to nobody.
     */
    public void removeKeyboardFocus(Actor actor) {
        focusStack.removeValue(actor, true);
        // Removing an actor that is not on top still reapplies focus to the top.
        setKeyboardFocus(focusStack.size > 0 ? focusStack.peek() : null);
    }
}
