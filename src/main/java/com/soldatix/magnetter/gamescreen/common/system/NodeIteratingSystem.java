/*
 * Keeps one subclass-built node per entity of a family and hands every node to processNode each
 * frame. When added to an engine it builds nodes for entities already in the family, then listens
 * for that family. Later additions and removals then keep the node list and the entity-to-node map
 * in step. Removal from the engine clears both and stops listening.
 */
package com.soldatix.magnetter.gamescreen.common.system;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public abstract class NodeIteratingSystem<T> extends EntitySystem implements EntityListener {

    protected Array<T> nodes = new Array<T>();
    private Family family;
    /**
     * Finds an entity's node on removal without scanning the node list.
     */
    private Map<Entity, T> index = new HashMap<Entity, T>();

    protected NodeIteratingSystem(int priority, Family family) {
        super(priority);
        this.family = family;
    }

    protected abstract T createNode(Entity entity);
    protected abstract void processNode(T node, float deltaTime);
    protected void nodeDestroyed(Entity entity, T node) {}

    @Override
    public void update(float deltaTime) {
        for (int i = 0; i < nodes.size; i++) {
            processNode(nodes.get(i), deltaTime);
        }
    }

    @Override
    public void addedToEngine(Engine engine) {
        // Existing entities are wrapped first because the listener only reports entities added
        // afterwards.
        ImmutableArray<Entity> entities = engine.getEntitiesFor(family);

        for (int i = 0; i < entities.size(); i++) {
            addNode(entities.get(i));
        }

        engine.addEntityListener(family, this);
    }

    private void addNode(Entity entity) {
        T node = createNode(entity);
        nodes.add(node);
        index.put(entity, node);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        nodes.clear();
        index.clear();
        engine.removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        addNode(entity);
    }

    @Override
    public void entityRemoved(Entity entity) {
        // The subclass hook sees the node before it leaves the list and the map.
        T nodeToRemove = index.get(entity);
        nodeDestroyed(entity, nodeToRemove);
        // The true argument compares by reference, so a distinct node that equals this one is not
        // removed.
        nodes.removeValue(nodeToRemove, true);
        index.remove(entity);
    }

}
