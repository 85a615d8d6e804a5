/*
 * Creates a fixed cannon entity and returns it without adding it to the engine. Physics is a
 * static Box2D circle that stores the entity as user data. StaticCannonComponent holds the firing
 * direction, cooldown and ground flag. The entity also carries a STATIC_CANNON collision type, a
 * lighting-target entry at trap priority, a Spine skeleton with a simple animation and a draw
 * order.
 */
package com.soldatix.magnetter.gamescreen.entities;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.box2d.BodyBuilder;
import com.soldatix.magnetter.gamescreen.common.box2d.Categories;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.LightingTargetComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.StaticCannonComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonAnimationComponent;

public class StaticCannon {

    /**
     * Full width of the circle fixture; createBody halves it, giving a radius of 0.5.
     */
    public static final float DIAMETER = 1f;

    /**
     * direction and cooldown go straight into StaticCannonComponent.init. standOnGround is applied
     * through that component's chained setter.
     */
    public static Entity create(float x, float y, float direction, float cooldown, boolean standOnGround, GameContext ctx) {
        Entity entity = ctx.createEntity();

        Component position = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
        entity.add(position);

        // The body is built before the component wraps it, and receives the entity so contacts can
        // be traced back to it.
        PhysicsComponent physicsComponent = ctx.createComponent(PhysicsComponent.class)
                .init(createBody(x, y, ctx.getWorld(), entity));
        entity.add(physicsComponent);

        entity.add(ctx.createComponent(StaticCannonComponent.class)
                .init(direction, cooldown)
                .standOnGround(standOnGround));

        entity.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.STATIC_CANNON));

        // Registers the cannon as a lighting target using the trap priority constant.
        entity.add(ctx.createComponent(LightingTargetComponent.class).init(LightingTargetComponent.PRIORITY_TRAP));

        // Loads the "static_cannon" skeleton. The animation component added two lines below
        // selects the SIMPLE animation type for it.
        DrawableFactory.initSkeleton(ctx, entity, "static_cannon");
        DrawableFactory.setOrder(entity, RenderOrder.STATIC_CANNON);
        entity.add(ctx.createComponent(SkeletonAnimationComponent.class).init(SkeletonAnimationComponent.Type.SIMPLE));

        return entity;
    }

    private static Body createBody(float x, float y, World world, Entity entity) {
        // A static body is never moved by the physics step, so the cannon stays at x and y. The
        // mask bits choose which categories its fixture contacts.
        Body body = BodyBuilder.staticBody(world, x, y, 0f)
                .fixture()
                    .categoryBits(Categories.COMMON)
                    .maskBits(Masks.STATIC_CANNON)
                    .circleShape(DIAMETER * 0.5f)
                .build()
                .userData(entity)
                .build();

        return body;
    }
}
