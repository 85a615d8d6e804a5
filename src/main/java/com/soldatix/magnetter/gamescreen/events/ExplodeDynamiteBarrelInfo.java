/*
 * Requests a dynamite barrel explosion. The barrel entity is set on one shared instance,
 * dispatched, and removed again through reset, so the instance holds no entity between calls.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class ExplodeDynamiteBarrelInfo implements EventInfo {

    private static final ExplodeDynamiteBarrelInfo info = new ExplodeDynamiteBarrelInfo();

    public Entity barrel;

    private ExplodeDynamiteBarrelInfo() {}

    public static void dispatch(Entity dynamiteBarrel, GameContext context) {
        info.barrel = dynamiteBarrel;
        context.getEventManager().dispatchEvent(info);
        info.reset();
    }

    private void reset() {
        barrel = null;
    }
}
