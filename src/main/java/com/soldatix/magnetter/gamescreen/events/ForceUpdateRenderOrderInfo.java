/*
 * Fires the render order update event using a shared, field-less instance. The entity argument is
 * passed explicitly as null, since no particular entity is involved.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class ForceUpdateRenderOrderInfo implements EventInfo {

    private static final ForceUpdateRenderOrderInfo tmpInfo = new ForceUpdateRenderOrderInfo();

    public static void dispatch(GameContext ctx) {
        ctx.getEventManager().dispatchEvent(tmpInfo, null);
    }
}
