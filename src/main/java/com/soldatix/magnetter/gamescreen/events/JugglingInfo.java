/*
 * Dispatches a hit count and an item entity through one reused instance.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class JugglingInfo implements EventInfo {

    private static final JugglingInfo info = new JugglingInfo();

    public int hitAmount;
    public Entity item;

    private JugglingInfo() {}

    public static void dispatch(int hitAmount, Entity item, GameContext ctx) {
        info.hitAmount = hitAmount;
        info.item = item;
        ctx.getEventManager().dispatchEvent(info);
        // Only item is cleared; hitAmount keeps the last dispatched value until the next call.
        info.item = null;
    }
}
