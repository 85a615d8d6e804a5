/*
 * Sends crush spell stage events by filling one static event object with a phase and a time, then
 * dispatching it through the context's event manager. The phases are begin, hit, fading and end,
 * and end always reports zero time. Because the same object is reused, handlers should read its
 * fields only during the dispatch.
 */
package com.soldatix.magnetter.gamescreen.events.spells;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class CrushSpellInfo implements EventInfo {

    private static final CrushSpellInfo info = new CrushSpellInfo();

    public Phase phase;
    public float time;

    private CrushSpellInfo() { }

    public static void end(GameContext context) {
        info.phase = Phase.END;
        info.time = 0;
        context.getEventManager().dispatchEvent(info);
    }

    /**
     * hit and fading both pass the remaining time unchanged; only the phase differs.
     */
    public static void hit(float remainingTime, GameContext context) {
        info.phase = Phase.HIT;
        info.time = remainingTime;
        context.getEventManager().dispatchEvent(info);
    }

    public static void fading(float remainingTime, GameContext context) {
        info.phase = Phase.FADING;
        info.time = remainingTime;
        context.getEventManager().dispatchEvent(info);
    }

    public static void begin(float time, GameContext context) {
        info.phase = Phase.BEGIN;
        info.time = time;
        context.getEventManager().dispatchEvent(info);
    }

    public enum Phase {
        BEGIN,
        HIT,
        FADING,
        END
    }
}
