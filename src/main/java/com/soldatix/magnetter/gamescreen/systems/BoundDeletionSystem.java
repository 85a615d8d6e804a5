/*
 * Removes child entities from the engine when the parent they are bound to is removed. As an
 * engine-wide listener, it records each entity that has a BoundDeletionComponent against the
 * parent named in that component. It also keeps a count of tracked children per parent. When a
 * tracked parent is removed, every child naming it is removed as well. When a child is removed,
 * its record is dropped and the parent's count goes down. Entities already in the engine are
 * registered when the system is added.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;

/**
 * System that catches bound entries entities and remove them when parent entity removed
 */
public class BoundDeletionSystem extends EntitySystem implements EntityListener {

    private static final String LOG_TAG = "BoundDeletion";

    private Engine engine;

    /**
     * Maps each tracked child to its component, which holds the parent reference.
     */
    private final ArrayMap<Entity, BoundDeletionComponent> entities = new ArrayMap<>();
    /**
     * Maps each parent to its number of tracked children. A parent with no children has no key.
     */
    private final ObjectIntMap<Entity> trackingParents = new ObjectIntMap<>();

    private final Family family;

    public BoundDeletionSystem() {
        super(SystemPriorities.BOUND_DELETION);

        this.family = Family.all(BoundDeletionComponent.class).get();
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        this.engine = engine;
        engine.addEntityListener(this);

        // Process entities already added to engine
        for (Entity entity : engine.getEntitiesFor(family)) {
            entityAdded(entity);
        }
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        engine.removeEntityListener(this);
        this.engine = null;
    }

    @Override
    public void entityAdded(Entity entity) {
        // The listener was registered without a family, so every added entity arrives here and has
        // to be filtered.
        if (family.matches(entity)) { // Bound entity added
            BoundDeletionComponent bdc = Mappers.BOUND_DELETION.get(entity);

            // Check whether parent added
            if (!engine.getEntities().contains(bdc.parent, true)) {
                Gdx.app.error(LOG_TAG, "Bound entry's parent is not added to system yet. You're trying to bind entities too early.");
                return;
            }

            entities.put(entity, bdc);

            int children = trackingParents.get(bdc.parent, 0);
            trackingParents.put(bdc.parent, children + 1);
        }
    }

    @Override
    public void entityRemoved(Entity entity) {
        Entity parent = entity;
        int children = trackingParents.get(parent, 0);
        // Any removed entity may be a parent. A count above zero means it has tracked children.
        if (children > 0) {
            // Going to remove related bound entries
            for (int i = 0; i < entities.size; i++) {
                // Children are found by scanning every tracked entry, so the cost grows with the
                // number of bound entities.
                if (entities.getValueAt(i).parent.equals(parent)) {
                    Entity child = entities.getKeyAt(i);
                    engine.removeEntity(child);
                }
            }
        }

        if (family.matches(entity)) { // Bound entity itself removed
            // Returns null for children that were rejected when added, and those are skipped.
            BoundDeletionComponent component = entities.removeKey(entity);
            if (component != null) {
                children = trackingParents.get(component.parent, 0);
                if (children == 0) Gdx.app.error(LOG_TAG, "Can't find tracking parent for bound entry.");
                // Decrements the parent's count, or drops the key when this was the last child.
                // For example, a count of 2 becomes 1, and a count of 1 removes the key.
                if (children > 1) {
                    trackingParents.put(component.parent, children - 1);
                } else {
                    trackingParents.remove(component.parent, 0);
                }
            }
        }
    }
}
