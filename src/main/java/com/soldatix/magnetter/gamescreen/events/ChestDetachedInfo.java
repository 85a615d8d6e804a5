/*
 * Reports a detached chest together with the isHeroBreakPlatform flag. Both are set on one shared
 * instance. After dispatch only the chest reference is cleared, so the flag keeps its last value.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class ChestDetachedInfo implements EventInfo {

    private static final ChestDetachedInfo info = new ChestDetachedInfo();

    public Entity chest;
    public boolean isHeroBreakPlatform;

    private ChestDetachedInfo() {
    }

    public static void dispatch(GameContext ctx, Entity chest, boolean isHeroBreakPlatform) {
        info.chest = chest;
        info.isHeroBreakPlatform = isHeroBreakPlatform;

        ctx.getEventManager().dispatchEvent(info);

        info.chest = null;
    }
}
