/*
 * Announces that an ankh was used by sending one shared, field-less instance through the context's
 * event manager; the private constructor keeps that instance the only one.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class AnkhUsedInfo implements EventInfo {

    private static final AnkhUsedInfo info = new AnkhUsedInfo();

    private AnkhUsedInfo() {
    }

    public static void dispatch(GameContext ctx) {
        ctx.getEventManager().dispatchEvent(info);
    }
}
