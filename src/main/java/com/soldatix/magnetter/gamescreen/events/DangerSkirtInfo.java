/*
 * Signals a danger skirt with no payload, dispatching the same shared instance on every call.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class DangerSkirtInfo implements EventInfo {

    private static final DangerSkirtInfo inst = new DangerSkirtInfo();

    public static void dispatch(GameContext ctx) {
        ctx.getEventManager().dispatchEvent(inst);
    }
}
