/*
 * Requests a black hole effect of one of three types, optionally with a callback for when it
 * completes. The type and callback are written into one shared instance just before dispatch, so
 * listeners must read them during the dispatch call.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class BlackHoleEffectInfo implements EventInfo {

    private static BlackHoleEffectInfo instance = new BlackHoleEffectInfo();

    private Type type;
    private Runnable completionAction;

    public Type getType() {
        return type;
    }

    public Runnable getCompletionAction() {
        return completionAction;
    }

    public static void dispatch(GameContext ctx, Type effectType) {
        // Delegates with a null callback, so listeners get no completion action for this request.
        dispatch(ctx, effectType, null);
    }

    public static void dispatch(GameContext ctx, Type effectType, Runnable completionAction) {
        instance.type = effectType;
        instance.completionAction = completionAction;
        ctx.getEventManager().dispatchEvent(instance);
        // Only the callback is cleared after dispatch, so the shared instance holds no reference
        // to it; the type keeps its last value.
        instance.completionAction = null;
    }

    public enum Type {
        REVEAL_HERO,
        FADE_OUT,
        FADE_IN
    }
}
