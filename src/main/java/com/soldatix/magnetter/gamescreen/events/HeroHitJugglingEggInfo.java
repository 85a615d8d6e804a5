/*
 * Publishes an item entity and a hero entity through a single reused event object. dispatch fills
 * both fields, hands the object to the context's event manager, and then calls reset.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class HeroHitJugglingEggInfo implements EventInfo {
    private static final HeroHitJugglingEggInfo info = new HeroHitJugglingEggInfo();

    public Entity item;
    public Entity hero;

    private HeroHitJugglingEggInfo() {}

    public static void dispatch(Entity item, Entity hero, GameContext context) {
        info.item = item;
        info.hero = hero;
        context.getEventManager().dispatchEvent(info);
        // reset nulls both references once dispatchEvent returns. Any handler that wants the
        // entities has to read them during the call.
        info.reset();
    }

    private void reset() {
        item = null;
        hero = null;
    }
}
