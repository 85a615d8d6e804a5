/*
 * Creates a sensor strip entity. Its physics is a zero-gravity dynamic Box2D body with a sensor
 * box fixture whose category the caller chooses. It also carries a spatial position, a
 * VelocityControlledComponent, a BORDER_DESTROYER collision type and a
 * HeroPositionLandmarkComponent. The sensor fixture reports contacts without pushing anything, and
 * the entity is stored as user data so contacts resolve to it.
 */
package com.soldatix.magnetter.gamescreen.entities.enclose;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.box2d.BodyBuilder;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.HeroPositionLandmarkComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.VelocityControlledComponent;

public class DestroyerBorder {

    /**
     * categoryBits lets callers give each strip its own collision category; WorldEnclose passes
     * distinct ones for the bottom and top strips. halfWidth and halfHeight are half extents.
     */
    public static Entity create(float halfWidth, float halfHeight, float x, float y,
                                World world, GameContext ctx, short categoryBits) {
        Entity border = ctx.createEntity();

        // Spatial
        Component position = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
        border.add(position);

        // Physics
        PhysicsComponent physicsComponent = ctx.createComponent(PhysicsComponent.class)
                .init(createBody(x, y, halfWidth, halfHeight, world, border, categoryBits));
        border.add(physicsComponent);

        // Constructed with new, like HeroPositionLandmarkComponent below, not taken from the
        // context's pools.
        border.add(new VelocityControlledComponent());

        // Collision
        border.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.BORDER_DESTROYER));

        // Hero placement
        border.add(new HeroPositionLandmarkComponent());

        return border;
    }

    private static Body createBody(float x, float y, float halfWidth, float halfHeight, World world, Entity entity, short category) {
        // Gravity scale 0 keeps the dynamic body from falling. The sensor flag lets bodies pass
        // through while contacts are still reported.
        Body body = BodyBuilder.dynamicBody(world, x, y, 0f)
                .gravityScale(0f)
                .fixture()
                    .categoryBits(category)
                    .rectShape(halfWidth, halfHeight)
                    .setSensor()
                .build()
                .userData(entity)
                .build();

        return body;
    }
}
