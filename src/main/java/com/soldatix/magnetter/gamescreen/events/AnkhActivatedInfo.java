/*
 * Announces that an ankh was activated by sending one shared, field-less instance through the game
 * context's event manager.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class AnkhActivatedInfo implements EventInfo {

    private static final AnkhActivatedInfo inst = new AnkhActivatedInfo();

    public static void dispatch(GameContext ctx) {
        ctx.getEventManager().dispatchEvent(inst);
    }
}
