/*
 * Dispatches an item entity through one reused instance. The item field is set only while dispatch
 * runs.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class JugglingItemDetachedInfo implements EventInfo {

    private static final JugglingItemDetachedInfo info = new JugglingItemDetachedInfo();

    public Entity item;

    private JugglingItemDetachedInfo(){}

    /**
     * Takes the context as the first argument, unlike the other dispatch helpers, which take it
     * last.
     */
    public static void dispatch(GameContext ctx, Entity item) {
        info.item = item;
        ctx.getEventManager().dispatchEvent(info);
        info.item = null;
    }
}
