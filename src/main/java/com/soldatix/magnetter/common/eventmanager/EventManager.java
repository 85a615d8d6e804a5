/*
 * Keeps two registries: a map from event class to a handler list, and, for each entity, a map of
 * the same kind. dispatchEvent looks up info.getClass() in the global map and then in the source
 * entity's map, so a handler registered for a superclass is not called for subclass events. The
 * lists are SnapshotArrays, which lets notify loop over a snapshot while handlers change the live
 * list.
 */
package com.soldatix.magnetter.common.eventmanager;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Synchronous event dispatch by exact event class. Handlers are registered either for every
 * dispatch of a class or only for dispatches whose source is a given entity. Handlers may be
 * added or removed during a dispatch: added ones get the next event, removed ones get nothing
 * more.
 */
public class EventManager {

    private final ObjectMap<Class<?>, SnapshotArray<EventHandler>> handlers = new ObjectMap<>();
    private final ObjectMap<Entity, ObjectMap<Class<?>, SnapshotArray<EventHandler>>> entityHandlers = new ObjectMap<>();

    @SafeVarargs
    public final void addHandler(EventHandler handler, Class<? extends EventInfo>... eventTypes) {
        // Registering a handler twice for one type adds it twice, so it is then called twice per
        // dispatch.
        add(handlers, handler, eventTypes);
    }

    public void removeHandler(EventHandler handler) {
        // This removes the handler from every global type but leaves entity registrations
        // untouched. removeValue drops only one copy of a duplicated handler.
        for (SnapshotArray<EventHandler> array : handlers.values()) {
            array.removeValue(handler, true);
        }
    }

    @SafeVarargs
    public final void removeHandler(EventHandler handler, Class<? extends EventInfo>... eventTypes) {
        for (Class<? extends EventInfo> type : eventTypes) {
            SnapshotArray<EventHandler> array = handlers.get(type);
            if (array != null) {
                array.removeValue(handler, true);
            }
        }
    }

    @SafeVarargs
    public final void addEntityHandler(Entity entity, EventHandler handler, Class<? extends EventInfo>... eventTypes) {
        ObjectMap<Class<?>, SnapshotArray<EventHandler>> map = entityHandlers.get(entity);
        if (map == null) {
            map = new ObjectMap<>();
            entityHandlers.put(entity, map);
        }
        add(map, handler, eventTypes);
    }

    public void removeEntityHandler(Entity entity, EventHandler handler) {
        ObjectMap<Class<?>, SnapshotArray<EventHandler>> map = entityHandlers.get(entity);
        if (map == null) return;

        // The entity's map is dropped only when no handler remains for any of its types, so
        // removing the last handler frees the entity key.
        boolean empty = true;
        for (SnapshotArray<EventHandler> array : map.values()) {
            array.removeValue(handler, true);
            if (array.size != 0) empty = false;
        }
        if (empty) {
            entityHandlers.remove(entity);
        }
    }

    public void dispatchEvent(EventInfo info) {
        // A null source reaches only the global handlers.
        dispatchEvent(info, null);
    }

    /**
     * Calls the handlers of the event's class, then the ones registered for source.
     */
    public void dispatchEvent(EventInfo info, Entity source) {
        notify(handlers.get(info.getClass()), info, source);

        if (source != null) {
            ObjectMap<Class<?>, SnapshotArray<EventHandler>> map = entityHandlers.get(source);
            if (map != null) {
                notify(map.get(info.getClass()), info, source);
            }
        }
    }

    private static void add(ObjectMap<Class<?>, SnapshotArray<EventHandler>> map, EventHandler handler, Class<? extends EventInfo>[] eventTypes) {
        for (Class<? extends EventInfo> type : eventTypes) {
            SnapshotArray<EventHandler> array = map.get(type);
            if (array == null) {
                // Passing EventHandler.class makes the backing array a real EventHandler[].
                // Without it the array would be Object[], and assigning begin() to an
                // EventHandler[] in notify would fail.
                array = new SnapshotArray<>(true, 8, EventHandler.class);
                map.put(type, array);
            }
            array.add(handler);
        }
    }

    private static void notify(SnapshotArray<EventHandler> array, EventInfo info, Entity source) {
        if (array == null || array.size == 0) return;

        // Both items and n are fixed when the loop starts, so handlers added during this loop are
        // not called until the next dispatch.
        EventHandler[] items = array.begin();
        for (int i = 0, n = array.size; i < n; i++) {
            // Skips handlers removed by an earlier handler of this dispatch.
            if (array.contains(items[i], true)) {
                items[i].handle(info, source);
            }
        }
        // end releases the snapshot, so later changes can reuse the live array.
        array.end();
    }
}
