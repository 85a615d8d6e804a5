/*
 * Creates a dynamite-barrel entity whose dynamic box body is jointed to a platform's body. The
 * barrel is added to that platform's item list and gets barrel, pull, lighting, collision-type and
 * skeleton drawing components. The platform must already have physics and platform-items
 * components, because create reads both from it. The size constants set the fixture and the joint
 * anchor.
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
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.LightingTargetComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.PlatformItemsComponent;
import com.soldatix.magnetter.gamescreen.components.PullableComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.DynamiteBarrelComponent;

public class DynamiteBarrel {
    public static final float WIDTH = 0.6f;
    public static final float HALF_WIDTH = WIDTH/2f;
    public static final float HEIGHT = 0.75f;
    public static final float HALF_HEIGHT = HEIGHT/2f;
    /**
     * Radius constant in world units; it is not read anywhere within this factory.
     */
    public static final float EXPLOSION_RADIUS = 3.5f;


    /**
     * rotation is applied only to the physics body; SpatialComponent is initialised with angle 0.
     */
    public static Entity create (float x, float y, float rotation, Entity platform, GameContext ctx){
        Entity barrel = ctx.createEntity();

        Component c;
        c = ctx.createComponent(DynamiteBarrelComponent.class).init();
        barrel.add(c);
        c = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
        barrel.add(c);

        Body platformBody = Mappers.PHYSICS.get(platform).body;

        c = ctx.createComponent(PhysicsComponent.class).init(createBody(x, y, rotation, platformBody, ctx.getWorld(), barrel));
        PlatformItemsComponent itemsComponent = Mappers.PLATFORM_ITEMS.get(platform);
        // Registers the barrel with its platform, which requires the platform to have a
        // PlatformItemsComponent.
        itemsComponent.items.add(barrel);
        barrel.add(c);

        // Added without an init call, unlike the other components here.
        c = ctx.createComponent(PullableComponent.class);
        barrel.add(c);

        c = ctx.createComponent(LightingTargetComponent.class).init(LightingTargetComponent.PRIORITY_BARREL);
        barrel.add(c);

        c = ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.DYNAMITE_BARREL);
        barrel.add(c);

        DrawableFactory.initSkeleton(ctx, barrel, "dynamite_barrel0");
        DrawableFactory.setOrder(barrel, RenderOrder.DYNAMITE_BARRELS);

        return barrel;
    }

    private static Body createBody(float x, float y, float rotation, Body platformBody, World world, Entity entity) {
        // Box fixture with half extents 0.3 by 0.375 and the on-platform mask. The joint anchor is
        // at y - HALF_HEIGHT/2, which is 0.375/2 = 0.1875 below the centre, a quarter of the
        // barrel's height.
        return BodyBuilder.dynamicBody(world, x, y, rotation)
                .fixture()
                .categoryBits(Categories.INTERACTIVE_ITEM)
                .maskBits(Masks.INTERACTIVE_ITEM_ON_PLATFORM)
                .rectShape(HALF_WIDTH, HALF_HEIGHT)
                .build()
                .joint(platformBody, x, y - HALF_HEIGHT/2f)
                .userData(entity)
                .build();
    }
}
