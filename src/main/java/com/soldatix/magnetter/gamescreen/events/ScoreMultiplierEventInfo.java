/*
 * Sends a multiplier phase together with the score system's current multiplier, using one reused
 * instance.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class ScoreMultiplierEventInfo implements EventInfo {

    private static final ScoreMultiplierEventInfo info = new ScoreMultiplierEventInfo();

    public Type type;
    public float multiplier;

    private ScoreMultiplierEventInfo() {}

    public static void dispatch(Type type, GameContext ctx) {
        info.type = type;
        // The multiplier is read fresh on every dispatch, so handlers see the current value;
        // neither field is cleared afterwards.
        info.multiplier = ctx.getSystems().scoreSystem.getMultiplier();
        ctx.getEventManager().dispatchEvent(info);
    }

    public enum Type {
        BEGIN, CHANGED, FADING, END
    }
}
