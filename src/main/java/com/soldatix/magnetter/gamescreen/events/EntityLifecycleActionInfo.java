/*
 * Asks listeners to run an action tied to an entity being ADDED or REMOVED. onAdded and onRemoved
 * both go through execute. It fills one shared instance with the event, action and entity,
 * dispatches it, and then resets all three to null. Listeners must read the values during the
 * dispatch call.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class EntityLifecycleActionInfo implements EventInfo {

    // region Enums
    public enum Event {
        ADDED,
        REMOVED
    }
    // endregion

    private static EntityLifecycleActionInfo inst = new EntityLifecycleActionInfo();

    private Event event;
    private Runnable action;
    private Entity entity;

    public Event getEvent() {
        return event;
    }

    public Runnable getAction() {
        return action;
    }

    public Entity getEntity() {
        return entity;
    }

    // region Utils
    private void reset() {
        event = null;
        action = null;
        entity = null;
    }
    // endregion

    // region Static dispatchers
    public static void onAdded(GameContext ctx, Entity entity, Runnable action) {
        execute(ctx, entity, Event.ADDED, action);
    }

    public static void onRemoved(GameContext ctx, Entity entity, Runnable action) {
        execute(ctx, entity, Event.REMOVED, action);
    }

    /**
     * Nested calls use the same instance, so an inner execute overwrites and then resets fields
     * that the outer listener may still be reading.
     */
    public static void execute(GameContext ctx, Entity entity, Event event, Runnable action) {
        EntityLifecycleActionInfo info = inst;
        info.event = event;
        info.action = action;
        info.entity = entity;

        ctx.getEventManager().dispatchEvent(info);

        info.reset();
    }
    // endregion
}
