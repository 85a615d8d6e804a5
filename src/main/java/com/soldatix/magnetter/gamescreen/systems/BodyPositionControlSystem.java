/*
 * Teleports physics bodies to positions requested through a BodyPositionComponent. The system
 * takes each entity that has that component and wraps it in a Node. The Node caches the physics,
 * spatial and requested-position components once, when it is created. On every update the body is
 * moved only when the spatial x or y differs from the requested coordinates.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.system.NodeIteratingSystem;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.BodyPositionComponent;

public class BodyPositionControlSystem extends NodeIteratingSystem<BodyPositionControlSystem.Node> {

    public BodyPositionControlSystem() {
        super(
                SystemPriorities.BODY_POSITION_CONTROL,
                Family.all(BodyPositionComponent.class).get()
        );
    }

    @Override
    protected Node createNode(Entity entity) {
        return new Node(entity);
    }

    @Override
    protected void processNode(Node node, float deltaTime) {
        // The floats are compared exactly. If the spatial position already equals the requested
        // one, the body is left alone. The rotation passed to setTransform is taken from the
        // spatial component, so only the body's position changes.
        if (node.spatial.x != node.bodyPosition.x
                || node.spatial.y != node.bodyPosition.y) {
            node.physics.body.setTransform(node.bodyPosition.x, node.bodyPosition.y, node.spatial.rotation);
        }

    }

    public static class Node {
        public final PhysicsComponent physics;
        public final SpatialComponent spatial;
        public final BodyPositionComponent bodyPosition;

        /**
         * The components are looked up once, when the node is built. The node keeps the component
         * instances that were on the entity at that moment.
         */
        public Node(Entity e) {
            this.physics = Mappers.PHYSICS.get(e);
            this.spatial = Mappers.SPATIAL.get(e);
            this.bodyPosition = Mappers.COG.get(e);
        }
    }
}
