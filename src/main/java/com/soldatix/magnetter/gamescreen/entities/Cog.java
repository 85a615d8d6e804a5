/*
 * Builds a cog entity with a gravity-free dynamic circle body whose radius comes from CogType.r.
 * It adds a collision type, a BodyPositionComponent holding the creation point, skeleton drawing
 * and flip settings. A looping "animation" is requested through an onAdded action. The flip lookup
 * depends on initSkeleton having added the FlipComponent, so the flip code follows it.
 */
package com.soldatix.magnetter.gamescreen.entities;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.CogType;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.box2d.BodyBuilder;
import com.soldatix.magnetter.gamescreen.common.box2d.Categories;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.BodyPositionComponent;
import com.soldatix.magnetter.gamescreen.components.render.FlipComponent;
import com.soldatix.magnetter.gamescreen.events.EntityLifecycleActionInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;

public class Cog {

    /**
     * right sets the horizontal flip directly, while the vertical flip is random.
     */
    public static Entity create (float x, float y, CogType type, boolean right, GameContext ctx) {
        final Entity cog = ctx.createEntity();

        Component c;
        c = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
        cog.add(c);
        c = ctx.createComponent(PhysicsComponent.class).init(createBody(x, y, type, ctx.getWorld(), cog));
        cog.add(c);
        c = ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.COG);
        cog.add(c);
        // Keeps the creation position (x, y) in its own component, separate from SpatialComponent.
        c = ctx.createComponent(BodyPositionComponent.class).init(x, y);
        cog.add(c);

        DrawableFactory.initSkeleton(ctx, cog, "cog_wheel0");
        DrawableFactory.setOrder(cog, RenderOrder.COG_WHEELS);

        FlipComponent flipC = Mappers.FLIP.get(cog);
        flipC.x = right;
        // randomBoolean(0.5f) flips each cog vertically with a 50% chance.
        flipC.y = MathUtils.randomBoolean(0.5f);

        // Starts the looping animation through the lifecycle hook instead of directly during
        // create.
        EntityLifecycleActionInfo.onAdded(ctx, cog, new Runnable() {
            @Override
            public void run() {
                SimpleSkelAnimInfo.inst().setAnimationLoop(ctx, cog, "animation");
            }
        });

        return cog;
    }

    private static Body createBody(float x, float y, CogType type, World world, Entity entity) {
        // Density 100 gives the cog a large mass for its radius. With friction 0 and restitution
        // 2, contacts with it bounce with restitution of at least 2, so Box2D sends bodies away
        // faster than they arrived.
        return BodyBuilder.dynamicBody(world, x, y, 0f)
                .gravityScale(0f)
                .fixture()
                .density(100f)
                .friction(0)
                .restitution(2f)
                .categoryBits(Categories.COG)
                .maskBits(Masks.COG)
                .circleShape(type.r)
                .build()
                .userData(entity)
                .build();
    }
}
