/*
 * Reports a collected battery by sending one shared, field-less instance to the event manager,
 * with the battery entity passed as a separate dispatch argument rather than stored in a field.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class BatteryCollectedInfo implements EventInfo {

    private static final BatteryCollectedInfo instance = new BatteryCollectedInfo();

    public static void dispatch(GameContext ctx, Entity battery) {
        ctx.getEventManager().dispatchEvent(instance, battery);
    }
}
