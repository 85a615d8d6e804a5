/*
 * Requests that a chest entity be opened. The entity is held on the shared instance only during
 * dispatch and nulled afterwards.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class ForceOpenChestInfo implements EventInfo {

    private static final ForceOpenChestInfo info = new ForceOpenChestInfo();

    public Entity chest;

    private ForceOpenChestInfo() {
    }

    public static void dispatch(GameContext ctx, Entity chest) {
        info.chest = chest;
        ctx.getEventManager().dispatchEvent(info);
        info.chest = null;
    }
}
