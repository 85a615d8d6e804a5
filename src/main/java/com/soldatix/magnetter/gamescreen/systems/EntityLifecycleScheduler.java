/*
 * Runs callbacks that other code schedules for the moment an entity enters or leaves the engine.
 * EntityLifecycleActionInfo events from the event manager store a Runnable under an entity in one
 * of two ActionMaps, one for added and one for removed. Engine listener callbacks only mark an
 * entity as pending, and only if it has stored actions. The next update then runs and forgets
 * those actions. Both registrations are made in addedToEngine and undone in removedFromEngine, so
 * nothing is scheduled or run while the system is outside an engine.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.events.EntityLifecycleActionInfo;

public class EntityLifecycleScheduler extends EntitySystem implements EntityListener, EventHandler {

    private final GameContext ctx;
    private final ActionMap onAdded;
    private final ActionMap onRemoved;

    public EntityLifecycleScheduler(GameContext ctx) {
        super(SystemPriorities.ENTITY_LIFECYCLE_SCHEDULER);
        this.ctx = ctx;
        this.onAdded = new ActionMap();
        this.onRemoved = new ActionMap();
    }

    @Override
    public void addedToEngine(Engine engine) {
        engine.addEntityListener(this);
        ctx.getEventManager().addHandler(this, EntityLifecycleActionInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(this);
        ctx.getEventManager().removeHandler(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        // Deferred to update so the actions run during the system pass rather than inside the
        // engine's listener callback.
        onAdded.postpone(entity);
    }

    @Override
    public void entityRemoved(Entity entity) {
        onRemoved.postpone(entity);
    }

    @Override
    public void update(float deltaTime) {
        // Added actions run before removed actions, so an entity added and removed within one
        // frame has its added actions run first.
        onAdded.executePending();
        onRemoved.executePending();
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof EntityLifecycleActionInfo) {
            EntityLifecycleActionInfo i = (EntityLifecycleActionInfo) info;
            switch (i.getEvent()) {
                // Several actions for the same entity accumulate in registration order, and a
                // duplicate registration runs twice.
                case ADDED: onAdded.addAction(i.getEntity(), i.getAction()); break;
                case REMOVED: onRemoved.addAction(i.getEntity(), i.getAction()); break;
                default:
                    Gdx.app.error("EntityLifecycleScheduler", "Unknown schedule entity event: " + i.getEvent());
            }
        }
    }

    /**
     * Maps each entity to its waiting actions. pending lists the entities whose lifecycle event
     * has fired since the last executePending.
     */
    private static class ActionMap{
        final ArrayMap<Entity, Array<Runnable>> map;
        final Array<Entity> pending;

        ActionMap() {
            map = new ArrayMap<>(8);
            pending = new Array<>(8);
        }

        void addAction(Entity entity, Runnable action) {
            Array<Runnable> actions = map.get(entity);
            if (actions == null) {
                actions = new Array<>();
                map.put(entity, actions);
            }
            actions.add(action);
        }

        void postpone(Entity entity) {
            // An event for an entity with no stored actions is dropped, so an action registered
            // after its event already fired waits for the next matching event.
            if (map.containsKey(entity)) {
                pending.add(entity);
            }
        }

        void executePending() {
            if (pending.size == 0) return;

            for (Entity entity : pending) {
                Array<Runnable> actions = map.get(entity);
                if (actions != null) {
                    for (Runnable action : actions) {
                        action.run();
                    }
                    // Dropping the entry makes each registration fire once; if the entity was
                    // pending twice, the second pass finds null and skips it.
                    map.removeKey(entity);
                }
            }
            // Cleared only after the whole loop, so every entity pending at the start of this call
            // is processed.
            pending.clear();
        }

    }

}
