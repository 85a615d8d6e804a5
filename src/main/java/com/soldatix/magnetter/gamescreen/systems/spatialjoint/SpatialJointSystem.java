/*
 * Keeps one JointHandler for each entity that holds a SimpleJointComponent or a
 * BoneJointComponent, and runs every handler on each engine update. When added to the engine, the
 * system listens for that family and then replays entityAdded for entities already present,
 * because the listener reports only later additions. entityAdded chooses the handler type, stores
 * it and initializes it. entityRemoved takes the handler out of the map and disposes it, so each
 * handler's cached components are released when its entity leaves.
 */
package com.soldatix.magnetter.gamescreen.systems.spatialjoint;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.BoneJointComponent;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;

public class SpatialJointSystem extends EntitySystem implements EntityListener {

    private final GameContext ctx;
    private final ArrayMap<Entity, JointHandler> handlers;
    private final Family family;

    public SpatialJointSystem(GameContext ctx) {
        super(SystemPriorities.SPATIAL_JOINTS);
        this.ctx = ctx;
        handlers = new ArrayMap<Entity, JointHandler>();
        // Family.one matches entities holding at least one of the two joint components.
        family = Family.one(SimpleJointComponent.class, BoneJointComponent.class).get();
    }

    @Override
    public void addedToEngine(Engine engine) {
        engine.addEntityListener(family, this);

        ImmutableArray<Entity> entities = engine.getEntitiesFor(family);
        for (Entity entity : entities) {
            entityAdded(entity);
        }
    }

    @Override
    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        JointHandler handler = resolveHandler(entity);
        if (handler != null) {
            // The handler is stored before initialize runs, and its entity is the map key.
            handlers.put(entity, handler);
            handler.initialize(ctx, entity);
        }
    }

    @Override
    public void entityRemoved(Entity entity) {
        JointHandler handler = handlers.removeKey(entity);
        if (handler != null) {
            handler.dispose();
        }
    }

    private JointHandler resolveHandler(Entity entity) {
        JointHandler handler;
        // The simple joint is checked first, so an entity carrying both components gets a
        // SimpleJointHandler.
        if (Mappers.SIMPLE_JOINT.has(entity)) {
            handler = new SimpleJointHandler();
        } else if (Mappers.BONE_JOINT.has(entity)) {
            handler = new BoneJointHandler();
        } else {
            handler = null;
            Gdx.app.error("SpatialJointSystem", "Entity has unknown joint type" + entity);
        }

        return handler;
    }

    @Override
    public void update(float delta) {
        // Indexed access reads the ArrayMap's backing values directly, with no iterator.
        for (int i = 0; i < handlers.size; i++) {
            handlers.getValueAt(i).update(delta);
        }
    }
}
