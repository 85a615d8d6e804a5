/*
 * Broadcasts the stages of the burst spell by reusing one static event object. Each method sets
 * the phase and timing fields before dispatching through the context's event manager. The Phase
 * enum lists the stages as begin, fading and end. Because the object is shared, handlers must copy
 * any value they need later.
 */
package com.soldatix.magnetter.gamescreen.events.spells;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class BurstSpellInfo implements EventInfo {

    private static final BurstSpellInfo info = new BurstSpellInfo();

    public Phase phase;
    public float time;
    public float yVelocityMul;

    private BurstSpellInfo() { }

    public static void end(GameContext context) {
        info.phase = Phase.END;
        info.time = 0;
        context.getEventManager().dispatchEvent(info);
    }

    /**
     * yVelocityMul is not touched here, so handlers still see the value from the last begin call.
     */
    public static void fading(float remainingTime, GameContext context) {
        info.phase = Phase.FADING;
        info.time = remainingTime;
        context.getEventManager().dispatchEvent(info);
    }

    public static void begin(float time, float yVelocityMul, GameContext context) {
        info.phase = Phase.BEGIN;
        info.time = time;
        info.yVelocityMul = yVelocityMul;
        context.getEventManager().dispatchEvent(info);
    }

    public enum Phase {
        BEGIN,
        FADING,
        END
    }
}
