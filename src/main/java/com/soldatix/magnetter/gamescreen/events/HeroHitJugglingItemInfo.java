/*
 * Sends a hero-and-item hit event by filling one static instance with both entities, dispatching
 * it, and then clearing it.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class HeroHitJugglingItemInfo implements EventInfo {

    private static final HeroHitJugglingItemInfo info = new HeroHitJugglingItemInfo();

    public Entity item;
    public Entity hero;

    private HeroHitJugglingItemInfo(){}

    public static void dispatch(Entity item, Entity hero, GameContext context){
        info.item = item;
        info.hero = hero;
        context.getEventManager().dispatchEvent(info);
        info.reset();
    }

    /**
     * Both fields are set to null after each dispatch. Handlers must therefore copy any entity
     * they need while they are handling the event.
     */
    private void reset(){
        item = null;
        hero = null;
    }
}
