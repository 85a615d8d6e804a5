/*
 * Carries the barrel entity for a barrel-hit event through one shared instance, which is filled,
 * dispatched and cleared on each call.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class DynamiteBarrelHitInfo implements EventInfo {

    private static final DynamiteBarrelHitInfo info = new DynamiteBarrelHitInfo();

    public Entity barrel;

    private DynamiteBarrelHitInfo(){}

    /**
     * Handlers must not keep this object, because barrel is reset to null as soon as dispatch
     * returns.
     */
    public static void dispatch(Entity barrel, GameContext context){
        info.barrel = barrel;
        context.getEventManager().dispatchEvent(info);
        info.reset();
    }

    private void reset(){
        barrel = null;
    }
}
