/*
 * Dispatches one shared event object with no fields. The collected entity is passed as the second
 * argument of dispatchEvent and is never stored on the event.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class NoteCollectedInfo implements EventInfo {
    private static final NoteCollectedInfo instance = new NoteCollectedInfo();

    public static void dispatch(GameContext context, Entity entity) {
        context.getEventManager().dispatchEvent(instance, entity);
    }
}
