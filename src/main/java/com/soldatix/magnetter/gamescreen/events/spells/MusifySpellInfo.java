/*
 * Announces the musify spell's begin, fading and end stages through one reused static event object
 * whose only field is the phase. Each method sets the phase and dispatches at once, so handlers
 * see whichever phase was set last.
 */
package com.soldatix.magnetter.gamescreen.events.spells;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class MusifySpellInfo implements EventInfo {

    private static final MusifySpellInfo inst = new MusifySpellInfo();

    public Phase phase;

    public static void begin(GameContext context) {
        inst.phase = Phase.BEGIN;
        context.getEventManager().dispatchEvent(inst);
    }

    public static void fading(GameContext context) {
        inst.phase = Phase.FADING;
        context.getEventManager().dispatchEvent(inst);
    }

    public static void end(GameContext context) {
        inst.phase = Phase.END;
        context.getEventManager().dispatchEvent(inst);
    }

    public enum Phase {
        BEGIN,
        FADING,
        END
    }

}
