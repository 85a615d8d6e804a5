/*
 * Publishes a cog entity and a hero entity through one shared event object. Both fields are filled
 * just before dispatch and cleared right after it.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class HeroHitCogInfo implements EventInfo {

    private static final HeroHitCogInfo inst = new HeroHitCogInfo();
    public Entity hero;
    public Entity cog;

    public static void dispatch(Entity cog, Entity hero, GameContext context) {
        inst.hero = hero;
        inst.cog = cog;
        context.getEventManager().dispatchEvent(inst);
        // Clearing after dispatch means a handler that keeps the instance and reads it later sees
        // null. The shared object also holds no entity references between events.
        inst.hero = null;
        inst.cog = null;
    }
}
