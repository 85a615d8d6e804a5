/*
 * Reports that the twist spell was cast or finished by setting BEGIN or END on one shared event
 * instance and dispatching it through the context's event manager.
 */
package com.soldatix.magnetter.gamescreen.events.spells;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class TwistSpellInfo implements EventInfo {

    private static final TwistSpellInfo inst = new TwistSpellInfo();

    public Phase phase;

    public static void casted(GameContext context) {
        inst.phase = Phase.BEGIN;
        context.getEventManager().dispatchEvent(inst);
    }

    public static void finished(GameContext context) {
        inst.phase = Phase.END;
        context.getEventManager().dispatchEvent(inst);
    }

    public enum Phase {
        BEGIN,
        END
    }

}
