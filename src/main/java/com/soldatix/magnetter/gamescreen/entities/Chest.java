/*
 * Creates a chest entity whose dynamic box body is jointed to a platform's body. The chest is
 * recorded in that platform's item list and gets pull, lighting, collision-type, skeleton drawing
 * and chest-state components. The platform must already have physics and platform-items
 * components, since create reads both from it. The chest starts in the ON_PLATFORM state.
 */
package com.soldatix.magnetter.gamescreen.entities;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.ChestState;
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
import com.soldatix.magnetter.gamescreen.components.objects.ChestComponent;

public class Chest {
    /**
     * Full box size in world units; the half values are what the rectangle fixture is built from.
     */
    public static final float WIDTH = 0.9f;
    public static final float HALF_WIDTH = WIDTH/2f;
    public static final float HEIGHT = 0.7f;
    public static final float HALF_HEIGHT = HEIGHT/2f;


    /**
     * rotation is applied only to the physics body; SpatialComponent is initialised with angle 0.
     */
    public static Entity create (float x, float y, float rotation, Entity platform, GameContext ctx){
        Entity chest = ctx.createEntity();

        Component c;
        c = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
        chest.add(c);

        Body platformBody = Mappers.PHYSICS.get(platform).body;

        c = ctx.createComponent(PhysicsComponent.class).init(createBody(x, y, rotation, platformBody, ctx.getWorld(), chest));
        // Registers the chest with its platform, which is why the platform must have a
        // PlatformItemsComponent.
        PlatformItemsComponent itemsComponent = Mappers.PLATFORM_ITEMS.get(platform);
        itemsComponent.items.add(chest);
        chest.add(c);

        // Added without an init call, unlike the other components here.
        c = ctx.createComponent(PullableComponent.class);
        chest.add(c);

        c = ctx.createComponent(LightingTargetComponent.class).init(LightingTargetComponent.PRIORITY_CHEST);
        chest.add(c);

        c = ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.CHEST);
        chest.add(c);

        DrawableFactory.initSkeleton(ctx, chest, "chest0");
        DrawableFactory.setOrder(chest, RenderOrder.CHESTS);

        c = ctx.createComponent(ChestComponent.class).init(ChestState.ON_PLATFORM);
        chest.add(c);

        return chest;
    }

    private static Body createBody(float x, float y, float rotation, Body platformBody, World world, Entity entity) {
        // Box fixture with half extents 0.45 by 0.35 and the on-platform mask. The joint anchor
        // lies 0.175 below the centre, which equals HALF_HEIGHT/2 (0.35/2), the same anchor rule
        // DynamiteBarrel computes from its own height.
        return BodyBuilder.dynamicBody(world, x, y, rotation)
                .fixture()
                .categoryBits(Categories.INTERACTIVE_ITEM)
                .maskBits(Masks.INTERACTIVE_ITEM_ON_PLATFORM)
                .rectShape(HALF_WIDTH, HALF_HEIGHT)
                .build()
                .joint(platformBody, x, y - 0.175f)
                .userData(entity)
                .build();
    }
}
