/*
 * Dispatches a single shared event instance with no data. The private constructor keeps it the
 * only instance, so handlers must get any new multiplier from somewhere else.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class ScoreMultiplierChangedInfo implements EventInfo {

    private static final ScoreMultiplierChangedInfo info = new ScoreMultiplierChangedInfo();

    public static void dispatch(GameContext context) {
        context.getEventManager().dispatchEvent(info);
    }

    private ScoreMultiplierChangedInfo() {}

}
