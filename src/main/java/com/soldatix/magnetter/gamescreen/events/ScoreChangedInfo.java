/*
 * Publishes the current score as a float through one shared event object. The field is overwritten
 * on each call and not cleared afterwards.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class ScoreChangedInfo implements EventInfo {
    private static final ScoreChangedInfo info = new ScoreChangedInfo();

    public float score;

    public static void dispatch(GameContext context, float score) {
        // Handlers get the value passed here; it stays readable on the shared object until the
        // next dispatch.
        info.score = score;
        context.getEventManager().dispatchEvent(info);
    }

    private ScoreChangedInfo() {}
}
