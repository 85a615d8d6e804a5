/*
 * Reports an egg juggling hit count for an item entity. Both values go into one shared instance.
 * After dispatch the item is cleared, but hitAmount keeps its last value.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class EggJugglingInfo implements EventInfo {

    private static final EggJugglingInfo info = new EggJugglingInfo();

    public Entity item;
    public int hitAmount;

    private EggJugglingInfo () {
    }

    public static void dispatch(int hitAmount, Entity item, GameContext ctx) {
        info.hitAmount = hitAmount;
        info.item = item;
        ctx.getEventManager().dispatchEvent(info);
        info.item = null;
    }
}
