/*
 * Reports a destroyed blade trap. The entity is placed in the shared instance's item field for one
 * dispatch and set back to null afterwards, so listeners must read it within the call.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class BladeTrapDestroyedInfo implements EventInfo {

    private static final BladeTrapDestroyedInfo info = new BladeTrapDestroyedInfo();

    public Entity item;

    public static void dispatch(Entity bladeTrap, GameContext context) {
        info.item = bladeTrap;
        context.getEventManager().dispatchEvent(info);
        info.item = null;
    }
}
