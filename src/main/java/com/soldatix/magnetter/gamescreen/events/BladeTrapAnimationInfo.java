/*
 * Sends an activate or deactivate request for one leaf of a blade trap, with the trap entity
 * passed as the dispatch argument. Both public entry points go through one private dispatch. That
 * dispatch fills a shared instance with the action, the leaf flag and a listener, sends it, and
 * then clears the listener and the action. Listeners must copy what they need during the call.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class BladeTrapAnimationInfo implements EventInfo {

    private static final BladeTrapAnimationInfo inst = new BladeTrapAnimationInfo();

    /**
     * Callback supplied by the requester; it is non-null only while a dispatch is in progress.
     */
    public Listener listener;
    public Action action;
    /**
     * Keeps its last value after dispatch, unlike listener and action, which are reset to null.
     */
    public boolean leftLeaf;

    public static void activate(boolean leftLeaf, Listener listener, Entity trap, GameContext ctx) {
        dispatch(leftLeaf, Action.ACTIVATE, listener, trap, ctx);
    }

    public static void deactivate(boolean leftLeaf, Listener listener, Entity trap, GameContext ctx) {
        dispatch(leftLeaf, Action.DEACTIVATE, listener, trap, ctx);
    }

    private static void dispatch(boolean leftLeaf, Action action, Listener listener, Entity trap, GameContext ctx) {
        inst.action = action;
        inst.listener = listener;
        inst.leftLeaf = leftLeaf;
        ctx.getEventManager().dispatchEvent(inst, trap);
        inst.listener = null;
        inst.action = null;
    }

    @Override
    public String toString() {
        // Reads the listener's class, so the listener must be non-null when this runs, that is,
        // during a dispatch.
        return "BladeTrapAnimationInfo{" +
            "listener=" + listener.getClass().getSimpleName() +
            ", action=" + action +
            ", leftLeaf=" + leftLeaf +
            '}';
    }

    public interface Listener {
        void onActivation();
        void onDeactivation();
    }

    public enum Action {
        ACTIVATE,
        DEACTIVATE
    }
}
