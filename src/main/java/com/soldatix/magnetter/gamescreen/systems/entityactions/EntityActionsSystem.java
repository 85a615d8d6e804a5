/*
 * Keeps, per entity, a list of actions and advances them once per engine update, dropping each
 * action that reports it is done. Actions added or removed while an entity's actions are running
 * are queued in that entity's node and applied after the pass, so the list is not changed while it
 * is iterated. Registration as an engine entity listener lets the registry forget an entity when
 * it leaves the engine.
 */
package com.soldatix.magnetter.gamescreen.systems.entityactions;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;

import java.util.Iterator;

/**
 * This system manages entity actions.
 *
 * All the actions creation & freeing are responsibility of an entity that does it.
 * This system only:
 * 1. Keeps a registry of the entity-actions relations.
 * 2. Updates(acts) all the actions for each entity.
 * 3. Drops the entity's actions from the registry on removing the entity.
 */
public class EntityActionsSystem extends EntitySystem implements EntityListener {

    private static final String TAG = EntityActionsSystem.class.getSimpleName();

    private final GameContext ctx;

    /**
     * Nodes are created lazily on the first added action; their order here fixes the order in
     * which entities are updated.
     */
    private final ArrayMap<Entity, Node> actionNodes;

    public EntityActionsSystem(GameContext ctx) {
        super(SystemPriorities.ENTITY_ACTIONS);
        this.ctx = ctx;
        this.actionNodes = new ArrayMap<>(32);
    }

    public void addAction(Entity entity, Action action) {
        Node node = actionNodes.get(entity);
        // Nothing checks for duplicates, so adding the same action twice lists it twice.
        if (node == null) {
            node = new Node(ctx, entity);
            actionNodes.put(entity, node);
        }
        node.addAction(action);
    }

    public void removeAction(Entity entity, Action action) {
        Node node = actionNodes.get(entity);
        // Removing for an entity without a node does nothing.
        if (node != null) {
            node.removeAction(action);
        }
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        engine.addEntityListener(this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        engine.removeEntityListener(this);
        // Nodes are dropped here without calling removedFromSystem on their actions.
        actionNodes.clear();
    }

    @Override
    public void entityAdded(Entity entity) {}

    @Override
    public void entityRemoved(Entity entity) {
        // The entity's node is dropped; its actions get no removedFromSystem call here.
        actionNodes.removeKey(entity);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        for (int i = 0; i < actionNodes.size; i++) {
            Node node = actionNodes.getValueAt(i);
            node.update(delta);
        }
    }

    static class Node {
        final Array<Action> actions = new Array<>(true, 8);
        final Array<Action> scheduledAdd = new Array<>(true, 8);
        final Array<Action> scheduledRemove = new Array<>(true, 8);

        /**
         * True only inside update, where add and remove calls are queued rather than applied.
         */
        boolean updating = false;
        final GameContext ctx;
        final Entity entity;

        public Node(GameContext ctx, Entity entity) {
            this.ctx = ctx;
            this.entity = entity;
        }

        public void addAction(Action action) {
            if (updating) {
                scheduledAdd.add(action);
            } else {
                actions.add(action);
                action.addedToSystem(ctx, entity);
            }
        }

        public void removeAction(Action action) {
            if (updating) {
                scheduledRemove.add(action);
            } else {
                actions.removeValue(action, true);
                action.removedFromSystem();
            }
        }

        public void update(float delta) {
            updating = true;

            Iterator<Action> iterator = actions.iterator();
            while (iterator.hasNext()) {
                Action action = iterator.next();
                // act returns true when the action is finished; the action then gets
                // removedFromSystem and leaves the list at once.
                boolean done = action.act(delta);
                if (done) {
                    action.removedFromSystem();
                    iterator.remove();
                }
            }

            updating = false;

            // Queued adds join after the pass, so an action added during act first runs on the
            // next update, and addedToSystem is called only once it is in the list.
            if (scheduledAdd.size > 0) {
                actions.addAll(scheduledAdd);
                for (int i = 0; i < scheduledAdd.size; i++) {
                    scheduledAdd.get(i).addedToSystem(ctx, entity);
                }
                scheduledAdd.clear();
            }
            if (scheduledRemove.size > 0) {
                // Removals are matched by identity and applied after adds, so an action added and
                // removed during the same pass ends up absent.
                actions.removeAll(scheduledRemove, true);
                scheduledRemove.clear();
            }
        }
    }

}
