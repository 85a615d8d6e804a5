/*
 * Reports a destroyed circular blade. The entity is placed in the shared instance's item field for
 * one dispatch and nulled afterwards, so listeners must read it within the call.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class CircularBladeDestroyedInfo implements EventInfo {

    private static final CircularBladeDestroyedInfo info = new CircularBladeDestroyedInfo();

    public Entity item;

    public static void dispatch(Entity circularTrap, GameContext context) {
        info.item = circularTrap;
        context.getEventManager().dispatchEvent(info);
        info.item = null;
    }
}
