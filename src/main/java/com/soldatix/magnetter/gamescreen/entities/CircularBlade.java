/*
 * Creates a circular-blade entity with a gravity-free dynamic circle body of radius 0.55 and a
 * collision type. EntityUtils.connectToTrack links it to the given track entity. It then adds a
 * lighting target and skeleton drawing, and picks a random horizontal flip. The physics component
 * is attached before connectToTrack is called, and the flip is set only after initSkeleton.
 */
package com.soldatix.magnetter.gamescreen.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.box2d.BodyBuilder;
import com.soldatix.magnetter.gamescreen.common.box2d.Categories;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.LightingTargetComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.CircularBladeComponent;
import com.soldatix.magnetter.gamescreen.components.render.FlipComponent;

public class CircularBlade {

    public static Entity create (float x, float y, Entity track, GameContext ctx) {
        final Entity entity = ctx.createEntity();

        SpatialComponent spC = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
        entity.add(spC);

        PhysicsComponent phC = ctx.createComponent(PhysicsComponent.class)
                .init(createBody(x, y, ctx.getWorld(), entity));
        entity.add(phC);

        CollisionTypeComponent ctC = ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.CIRCULAR_BLADE);
        entity.add(ctC);

        // Called once the entity already carries its spatial, physics and collision-type
        // components.
        EntityUtils.connectToTrack(entity, track, ctx);

        // Added without an init call, unlike the other components here.
        CircularBladeComponent cbC = ctx.createComponent(CircularBladeComponent.class);
        entity.add(cbC);

        LightingTargetComponent lcc = ctx.createComponent(LightingTargetComponent.class).init(LightingTargetComponent.PRIORITY_TRAP);
        entity.add(lcc);

        DrawableFactory.initSkeleton(ctx, entity, "circular_blade");
        DrawableFactory.setOrder(entity, RenderOrder.CIRCULAR_BLADE);

        // No FlipComponent is added in this class, so this lookup relies on initSkeleton having
        // added one and must stay below it. Each blade is mirrored horizontally with a 50% chance.
        FlipComponent flipC = Mappers.FLIP.get(entity);
        flipC.x = MathUtils.randomBoolean();

        return entity;
    }

    private static Body createBody(float x, float y, World world, Entity entity) {
        // Gravity scale 0 keeps the blade from falling under gravity. It uses the general COMMON
        // category with its own CIRCULAR_BLADE mask.
        return BodyBuilder.dynamicBody(world, x, y, 0f)
                .gravityScale(0f)
                .fixture()
                .categoryBits(Categories.COMMON)
                .maskBits(Masks.CIRCULAR_BLADE)
                .circleShape(0.55f)
                .build()
                .userData(entity)
                .build();
    }
}
