/*
 * Signals the start and end of the lightning spell by setting the phase on one shared static
 * instance and dispatching it through the context's event manager. The instance carries no other
 * data.
 */
package com.soldatix.magnetter.gamescreen.events.spells;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class LightningSpellInfo implements EventInfo {

    private static final LightningSpellInfo inst = new LightningSpellInfo();

    public Phase phase;

    public static void start(GameContext context) {
        inst.phase = Phase.START;
        context.getEventManager().dispatchEvent(inst);
    }

    public static void end(GameContext context) {
        inst.phase = Phase.END;
        context.getEventManager().dispatchEvent(inst);
    }

    public enum Phase {
        START,
        END
    }
}
