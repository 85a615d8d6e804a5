/*
 * Reports a collected beacon by sending one shared, field-less instance to the event manager, with
 * the beacon entity passed as a separate dispatch argument rather than stored in a field.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class BeaconCollectedInfo implements EventInfo {
    private static final BeaconCollectedInfo instance = new BeaconCollectedInfo();

    public static void dispatch(GameContext ctx, Entity beacon) {
        ctx.getEventManager().dispatchEvent(instance, beacon);
    }
}
