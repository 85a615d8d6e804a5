/*
 * Fires the drawable layer change event for one entity. The entity is passed as a separate
 * dispatch argument beside one shared, field-less instance.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.eventmanager.EventManager;
import com.soldatix.magnetter.gamescreen.GameContext;

public class DrawableChangeLayerInfo implements EventInfo {

    private static final DrawableChangeLayerInfo tmpInfo = new DrawableChangeLayerInfo();

    public static void fireEvent(GameContext ctx, Entity entityToChange) {
        EventManager eventManager = ctx.getEventManager();
        eventManager.dispatchEvent(tmpInfo, entityToChange);
    }
}
