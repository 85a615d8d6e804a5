/*
 * Sends a single shared event instance with no data through the context's event manager. The
 * private constructor prevents any other instance.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class ItniaRockWaveInfo implements EventInfo {
    private static final ItniaRockWaveInfo info = new ItniaRockWaveInfo();

    public static void dispatch(GameContext context) {
        context.getEventManager().dispatchEvent(info);
    }

    private ItniaRockWaveInfo() {}
}
