/*
 * Keeps behaviors both in an update list and in an entity-to-behavior map, and ticks them every
 * frame. Removal is asked for by entity and only queued; queued behaviors get onRemove and leave
 * both structures at the start of the next update, before any behavior runs.
 */
package com.soldatix.magnetter.common.behavior;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

/** Has purpose of storing relations between entities and behaviors, updating and removing them. */
public class BehaviorCollection<T extends BaseBehavior> {
    private final Array<T> behaviors = new Array<>();
    private final Map<Entity, T> index = new HashMap<>();
    private final Array<T> pendingRemoval = new Array<>();

    public void add (Entity entity, T behavior) {
        behaviors.add(behavior);
        index.put(entity, behavior);
    }

    /**
     * Draining the queue first means a remove called from inside a behavior's update never changes
     * the list while it is being looped over.
     */
    public void update(float deltaTime) {
        while (pendingRemoval.size > 0) {
            T behavior = pendingRemoval.removeIndex(0);
            behavior.onRemove();
            behaviors.removeValue(behavior, true);
            index.values().remove(behavior);
        }

        for (int i = 0; i < behaviors.size; i++) {
            behaviors.get(i).update(deltaTime);
        }
    }

    public void remove (Entity entity) {
        T behavior = index.get(entity);
        if (behavior == null) {
            // An unknown entity throws; an entity that is queued but not yet flushed is still
            // found.
            throw new IllegalStateException();
        }

        pendingRemoval.add(behavior);
    }

    public T get (Entity entity) {
        return index.get(entity);
    }
}
