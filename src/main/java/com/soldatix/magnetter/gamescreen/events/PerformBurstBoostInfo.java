/*
 * Dispatches one shared event whose payload is two constants: duration 6.5 and velocityMul 5.
 * Because they are final and initialized in place, every dispatch carries the same pair.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class PerformBurstBoostInfo implements EventInfo {

    private static final PerformBurstBoostInfo inst = new PerformBurstBoostInfo();

    /**
     * These are instance fields, but every instance gets the same values, so handlers read
     * constants rather than per-call data.
     */
    public final float duration = 6.5f;
    public final float velocityMul = 5f;

    public static void dispatch(GameContext context) {
        context.getEventManager().dispatchEvent(inst);
    }

    public PerformBurstBoostInfo() {}

}
