/*
 * Dispatches a single shared event instance that carries no data through the context's event
 * manager. The private constructor keeps it the only instance.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class HeroResurrectedInfo implements EventInfo {
    private static final HeroResurrectedInfo info = new HeroResurrectedInfo();

    public static void dispatch(GameContext context) {
        context.getEventManager().dispatchEvent(info);
    }

    private HeroResurrectedInfo() {}
}
