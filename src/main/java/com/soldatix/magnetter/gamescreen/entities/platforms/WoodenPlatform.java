/*
 * Builds a wooden platform entity: a static Box2D body with one rectangular fixture, spatial,
 * physics, empty item, type and collision components, and an atlas sprite for the two wooden
 * sizes. Unlike the rock platform it gets no corner sensors and no interiors. Its collision type
 * is WOODEN_PLATFORM, while the body shares the PLATFORM category and mask, so physics filtering
 * treats both platform kinds alike. The entity is returned without being added to the engine.
 */
package com.soldatix.magnetter.gamescreen.entities.platforms;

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
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.PlatformItemsComponent;
import com.soldatix.magnetter.gamescreen.components.PlatformTypeComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;

public class WoodenPlatform {

    public static Entity create(float x, float y, float degrees, PlatformType pType, GameContext ctx) {
        Entity p = ctx.createEntity();

        SpatialComponent sp = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
        p.add(sp);
        PhysicsComponent pc = ctx.createComponent(PhysicsComponent.class).init(
                createBody(x, y, degrees, pType.halfWidth, pType.halfHeight, ctx.getWorld(), p));
        PlatformItemsComponent itemsComponent = ctx.createComponent(PlatformItemsComponent.class); //Fill platform with empty items
        p.add(itemsComponent);
        p.add(pc);
        p.add(ctx.createComponent(PlatformTypeComponent.class).init(pType));
        p.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.WOODEN_PLATFORM));

        // Only WOODEN_SMALL and WOODEN_MEDIUM get a sprite here; any other type passes through
        // without one.
        switch (pType) {
            case WOODEN_SMALL: DrawableFactory.initAtlasRegion(ctx, p, "platform_wooden_s", "level_cave0"); break;
            case WOODEN_MEDIUM: DrawableFactory.initAtlasRegion(ctx, p, "platform_wooden_m", "level_cave0"); break;
        }
        DrawableFactory.setOrder(p, RenderOrder.PLATFORM_WOODEN);

        return p;
    }

    private static Body createBody(float x, float y, float degrees, float hw, float hh, World world, Entity entity) {
        // The body is centred at (x, y) and rotated by degrees, matching the placement the
        // SpatialComponent is given.
        BodyBuilder builder = BodyBuilder.staticBody(world, x, y, degrees);

        // Main body
        builder.fixture()
                .categoryBits(Categories.PLATFORM)
                .maskBits(Masks.PLATFORM)
                .rectShape(hw, hh)
                .build();

        // The entity is set as user data, so contacts with the fixture can be resolved to this
        // platform.
        return builder.userData(entity).build();
    }
}
