/*
 * Sends a position through one shared event object. The field holds the caller's Vector2 itself
 * and is not cleared after dispatch.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class PlatformBrakeRewardInfo implements EventInfo {
    private static final PlatformBrakeRewardInfo inst = new PlatformBrakeRewardInfo();

    public Vector2 pos;

    public static void dispatch(Vector2 pos, GameContext context) {
        // No copy is made; if the caller later changes this vector, the event's pos changes too.
        inst.pos = pos;
        context.getEventManager().dispatchEvent(inst);
    }
}
