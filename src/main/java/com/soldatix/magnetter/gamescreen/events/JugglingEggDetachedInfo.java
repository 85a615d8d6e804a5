/*
 * Announces one detached item entity through a shared event object. The item is set before
 * dispatch and nulled right after it, so the object keeps no entity between events.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class JugglingEggDetachedInfo implements EventInfo {
    private static final JugglingEggDetachedInfo info = new JugglingEggDetachedInfo();

    public Entity item;

    public static void dispatch(GameContext context, Entity item) {
        info.item = item;
        context.getEventManager().dispatchEvent(info);
        // After this line, handlers that keep the event see a null item.
        info.item = null;
    }

    private JugglingEggDetachedInfo() {}
}
