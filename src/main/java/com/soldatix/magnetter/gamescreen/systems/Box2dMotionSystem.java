/*
 * Copies each physics body's state into its entity's components on every update: position into the
 * spatial component, linear velocity into the velocity component when one exists, and the body
 * angle into the spatial rotation when the physics component asks to inherit it. Entities qualify
 * by having both physics and spatial components. The velocity component is optional, and all three
 * are looked up once, when the entity's node is built.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.system.NodeIteratingSystem;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.VelocityComponent;

public class Box2dMotionSystem extends NodeIteratingSystem<Box2dMotionSystem.Box2dMotionNode> {

    public Box2dMotionSystem() {
        super(SystemPriorities.BOX2D_MOTION,
                Family.all(PhysicsComponent.class, SpatialComponent.class).get());
    }

    @Override
    public void processNode(Box2dMotionNode node, float deltaTime) {
        Body body = node.physicsComponent.body;

        // Updating Spatial from the physics world.
        final Vector2 position = body.getPosition();
        node.spatialComponent.x = position.x;
        node.spatialComponent.y = position.y;

        // Updating velocity from the physics world.
        if (node.velocityComponent != null) {
            // This is null for entities without a velocity component, since the family does not
            // require one.
            node.velocityComponent.velocity.set(body.getLinearVelocity());
        }

        // Synchronizing rotation angle of physics body and spatial node.
        if (node.physicsComponent.inheritRotation) {
            // Box2D reports the angle in radians, and it is stored here unconverted.
            float bodyRotation = body.getAngle();
            node.spatialComponent.rotation = bodyRotation;
        }
    }

    @Override
    protected Box2dMotionNode createNode(Entity entity) {
        // Runs once when the entity joins the family; the velocity lookup yields null when that
        // component is absent.
        SpatialComponent cSpatial = Mappers.SPATIAL.get(entity);
        PhysicsComponent cPhysics = Mappers.PHYSICS.get(entity);
        VelocityComponent cVelocity = Mappers.VELOCITY.get(entity);
        return new Box2dMotionNode(cPhysics, cSpatial, cVelocity);
    }

    public static class Box2dMotionNode {
        public final PhysicsComponent physicsComponent;
        public final SpatialComponent spatialComponent;
        public final VelocityComponent velocityComponent;

        public Box2dMotionNode(PhysicsComponent physicsComponent, SpatialComponent spatialComponent, VelocityComponent velocityComponent) {
            this.physicsComponent = physicsComponent;
            this.spatialComponent = spatialComponent;
            this.velocityComponent = velocityComponent;
        }
    }
}
