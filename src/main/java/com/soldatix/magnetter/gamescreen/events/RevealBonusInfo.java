/*
 * Sends a Bonus through one shared event object and passes the treasure entity as the second
 * argument of dispatchEvent. The bonus reference is kept after dispatch.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.Bonus;

public class RevealBonusInfo implements EventInfo {

    private static final RevealBonusInfo info = new RevealBonusInfo();

    public Bonus bonus;

    public static void fire(Bonus bonus, Entity entityTreasure, GameContext context) {
        // The caller's Bonus is stored, not copied, so later changes the caller makes to it show
        // up in this event.
        info.bonus = bonus;
        context.getEventManager().dispatchEvent(info, entityTreasure);
    }

    private RevealBonusInfo() {}

}
