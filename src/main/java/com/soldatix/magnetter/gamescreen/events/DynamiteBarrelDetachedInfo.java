/*
 * Reports a detached dynamite barrel. The entity sits in the shared instance's barrel field only
 * during dispatch and is nulled afterwards, so listeners must read it within the call.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class DynamiteBarrelDetachedInfo implements EventInfo {

    private static final DynamiteBarrelDetachedInfo info = new DynamiteBarrelDetachedInfo();

    public Entity barrel;

    private DynamiteBarrelDetachedInfo() {
    }

    public static void dispatch(GameContext ctx, Entity barrel) {
        info.barrel = barrel;
        ctx.getEventManager().dispatchEvent(info);
        info.barrel = null;
    }
}
