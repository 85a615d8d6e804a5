/*
 * Signals the BEGIN or END of a burst boost. The state sits on the shared instance only during
 * dispatch and is reset to null right after.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class BurstBoostStateInfo implements EventInfo {

    private static final BurstBoostStateInfo info = new BurstBoostStateInfo();

    public State state;

    public static void dispatch(GameContext ctx, State state) {
        info.state = state;
        ctx.getEventManager().dispatchEvent(info);
        info.state = null;
    }

    public enum State {
        BEGIN,
        END
    }
}
