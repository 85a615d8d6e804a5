/*
 * Destroys the Box2D body of each entity with a PhysicsComponent when that entity leaves the
 * engine, so the physics world keeps no bodies for removed entities. It does no per-frame work:
 * the cleanup runs only from the entity-removed callback that is registered when the system is
 * added.
 */
package com.soldatix.magnetter.gamescreen.systems.nonentity;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;

/**
 * System that controls entity destroy logic.
 */
public class DestroyerSystem extends EntitySystem implements EntityListener {
    private final GameContext ctx;
    private final Family family;

    public DestroyerSystem(GameContext ctx) {
        // Processing is off, so the engine never calls update and all work happens in the listener
        // callbacks.
        setProcessing(false);

        this.ctx = ctx;
        this.family = Family.all(PhysicsComponent.class).get();
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        ctx.getEngine().addEntityListener(family, this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        // Unregistering stops a detached system from destroying the bodies of entities that are
        // removed later.
        ctx.getEngine().removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
    }

    @Override
    public void entityRemoved(Entity entity) {
        destroyBody(entity);
    }

    private void destroyBody(Entity entity) {
        Body body = Mappers.PHYSICS.get(entity).body;
        ctx.getWorld().destroyBody(body);
    }
}
