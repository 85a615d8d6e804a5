/*
 * Reports a boost type being activated or deactivated. The type and flag are written into one
 * shared instance and sent. Neither is cleared afterwards, so the getters keep returning the last
 * values until the next dispatch replaces them.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.boosts.BoostType;

public class BoostStateChangedInfo implements EventInfo {

    private static final BoostStateChangedInfo inst = new BoostStateChangedInfo();

    private BoostType type;
    private boolean activated;

    public static void dispatch(GameContext ctx, BoostType type, boolean activated) {
        inst.type = type;
        inst.activated = activated;
        ctx.getEventManager().dispatchEvent(inst);
    }

    public boolean isActivated() {
        return activated;
    }

    public BoostType getType() {
        return type;
    }
}
