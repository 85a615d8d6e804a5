/*
 * Sends a hit count together with an item entity through one shared event object. Both fields are
 * written before dispatch; afterwards only item is cleared.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class MoneyBagJugglingInfo implements EventInfo {
    private static final MoneyBagJugglingInfo info = new MoneyBagJugglingInfo();

    public int hitAmount;
    public Entity item;

    public static void dispatch(int hitAmount, Entity item, GameContext context) {
        info.hitAmount = hitAmount;
        info.item = item;
        context.getEventManager().dispatchEvent(info);
        // hitAmount is not cleared, so it keeps this call's value until the next dispatch.
        info.item = null;
    }

    private MoneyBagJugglingInfo() {}
}
