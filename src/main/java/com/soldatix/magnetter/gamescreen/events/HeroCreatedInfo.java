/*
 * Sends one shared event object that has no fields through the context's event manager. Every call
 * to dispatch passes that same instance, so the event's type is its only information.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class HeroCreatedInfo implements EventInfo {

    private static final HeroCreatedInfo inst = new HeroCreatedInfo();

    public static void dispatch(GameContext context) {
        context.getEventManager().dispatchEvent(inst);
    }
}
