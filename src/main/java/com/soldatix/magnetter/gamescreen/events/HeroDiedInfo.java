/*
 * Dispatches one shared event that has no fields. The hero entity travels as the second argument
 * of dispatchEvent and is never stored in the event object.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class HeroDiedInfo implements EventInfo {

    /**
     * The constructor is private, so this public field is the only instance there can be.
     */
    public static final HeroDiedInfo inst = new HeroDiedInfo();

    public static void dispatch(Entity hero, GameContext context) {
        context.getEventManager().dispatchEvent(inst, hero);
    }

    private HeroDiedInfo() {}
}
