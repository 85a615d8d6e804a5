/*
 * Announces that a chest entity was broken by filling one shared, reused event object and
 * dispatching it through the context's event manager. Handlers must read its fields during the
 * dispatch, because the chest reference is cleared right afterwards.
 */
package com.soldatix.magnetter.gamescreen.events.chest;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.ChestType;

public class ChestBrokenInfo implements EventInfo {

    private static final ChestBrokenInfo info = new ChestBrokenInfo();

    public ChestType chestType;
    public Entity chest;

    private ChestBrokenInfo() { }

    public static final void dispatch(Entity chestEntity, ChestType chestType, GameContext ctx) {
        info.chestType = chestType;
        info.chest = chestEntity;
        ctx.getEventManager().dispatchEvent(info);
        reset();
    }

    private static void reset() {
        info.chest = null;
    }
}
