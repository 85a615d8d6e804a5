/*
 * Records whether a danger skirt began while the hero had no ankh. When the skirt ends, it
 * dispatches the hero entity only if that start was recorded. Starting with an ankh, using an
 * ankh, or the hero dying all clear the flag, so no event follows.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class DangerSkirtRawInfo implements EventInfo {

    private static final DangerSkirtRawInfo inst = new DangerSkirtRawInfo();

    private DangerSkirtRawInfo() {
    }

    public boolean dangerSkirtStarted;
    public Entity hero;

    public static void dangerSkirtEnded(GameContext ctx, Entity hero) {
        // An end without a recorded start sends nothing. After sending, the flag and hero are
        // reset, so each recorded start yields at most one event.
        if (inst.dangerSkirtStarted) {
            inst.hero = hero;
            ctx.getEventManager().dispatchEvent(inst);
            inst.dangerSkirtStarted = false;
            inst.hero = null;
        }
    }

    /**
     * Only a start without an ankh arms the event; a start with an ankh disarms any earlier one.
     */
    public static void dangerSkirtStarted(boolean heroHasAnkh) {
        if (heroHasAnkh) {
            inst.dangerSkirtStarted = false;
        } else {
            inst.dangerSkirtStarted = true;
        }
    }

    public static void ankhUsed() {
        inst.dangerSkirtStarted = false;
    }

    public static void heroDead() {
        inst.dangerSkirtStarted = false;
    }
}
