/*
 * Creates a solid wall entity. Its physics is a kinematic Box2D box in the BORDER category, with
 * restitution 0.2, no friction and the entity as user data. It also gets a spatial position, a
 * VelocityControlledComponent and a BORDER collision type. Because the body is kinematic,
 * collisions and gravity do not move it; only a velocity set on it does.
 */
package com.soldatix.magnetter.gamescreen.entities.enclose;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.box2d.BodyBuilder;
import com.soldatix.magnetter.gamescreen.common.box2d.Categories;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.VelocityControlledComponent;

public class Border {

    /**
     * halfWidth and halfHeight are half extents, so the box spans x ± halfWidth and y ±
     * halfHeight. The world is passed in explicitly rather than read from ctx.
     */
    public static Entity create(float halfWidth, float halfHeight, float x, float y, World world, GameContext ctx) {
        Entity border = ctx.createEntity();

        // Spatial
        Component position = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
        border.add(position);

        // Physics
        PhysicsComponent physicsComponent = ctx.createComponent(PhysicsComponent.class)
                .init(createBody(x, y, halfWidth, halfHeight, world, border));
        border.add(physicsComponent);

        // Constructed with new, unlike the other components, which come from the context's pools.
        border.add(new VelocityControlledComponent());

        // Collision
        border.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.BORDER));

        return border;
    }

    private static Body createBody(float x, float y, float halfWidth, float halfHeight, World world, Entity entity) {
        // Density 1 and the kinematic type mean dynamic bodies bounce off with restitution 0.2 and
        // slide without friction.
        Body body = BodyBuilder.kinematicBody(world, x, y)
                .fixture()
                    .categoryBits(Categories.BORDER)
                    .rectShape(halfWidth, halfHeight)
                    .density(1f)
                    .restitution(.2f)
                    .friction(0f)
                .build()
                .userData(entity)
                .build();

        return body;
    }

}
