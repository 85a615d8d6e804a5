/*
 * Creates a rare chest on a platform. The chest gets a dynamic box body of fixed size jointed to
 * the platform's body and is added to the platform's item list. It is marked pullable, a lighting
 * target and a RARE_CHEST collision type, and gets a hit counter. It is drawn from the "chest1"
 * skeleton and starts in the ON_PLATFORM chest state.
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
import com.soldatix.magnetter.gamescreen.components.ChestHitCounterComponent;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.LightingTargetComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.PlatformItemsComponent;
import com.soldatix.magnetter.gamescreen.components.PullableComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.ChestComponent;

public class RareChest {

    /**
     * Chest size in world units. The half sizes, 0.45 and 0.35, are the extents the box fixture
     * takes.
     */
    public static final float WIDTH = 0.9f;
    public static final float HEIGHT = 0.7f;
    public static final float HALF_WIDTH = WIDTH / 2f;
    public static final float HALF_HEIGHT = HEIGHT / 2f;

    public static Entity create(final float posX, final float posY, final float angle,
                                final Entity platform, final GameContext ctx) {
        final Entity entity = ctx.createEntity();

        final Component spatial = ctx.createComponent(SpatialComponent.class).init(posX, posY, 0f);
        entity.add(spatial);

        // Phsyics component
        final Body platformBody = Mappers.PHYSICS.get(platform).body;
        final PhysicsComponent physicsComp = ctx.createComponent(PhysicsComponent.class).init(
                createBody(posX, posY, angle, platformBody, ctx.getWorld(), entity));

        final PlatformItemsComponent platformComp = Mappers.PLATFORM_ITEMS.get(platform);
        platformComp.items.add(entity);

        entity.add(physicsComp);

        final Component pullableComp = ctx.createComponent(PullableComponent.class);
        entity.add(pullableComp);

        Component lightingComp = ctx.createComponent(LightingTargetComponent.class).init(LightingTargetComponent.PRIORITY_CHEST);
        entity.add(lightingComp);

        final Component collisionTypeComp = ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.RARE_CHEST);
        entity.add(collisionTypeComp);

        // The hit counter is added without any initial value.
        final Component hitCounterComp = ctx.createComponent(ChestHitCounterComponent.class);
        entity.add(hitCounterComp);

        DrawableFactory.initSkeleton(ctx, entity, "chest1");
        DrawableFactory.setOrder(entity, RenderOrder.CHESTS);

        // Every new chest starts in the ON_PLATFORM state.
        Component chestComp = ctx.createComponent(ChestComponent.class).init(ChestState.ON_PLATFORM);
        entity.add(chestComp);

        return entity;
    }

    /**
     * The joint anchor sits a quarter of the chest height below the centre: 0.35 / 2 = 0.175 below
     * posY.
     */
    private static Body createBody(final float posX, final float posY, final float rotation, final Body platformBody, final World world,
                                   final Entity entity) {
        return BodyBuilder.dynamicBody(world, posX, posY, rotation)
                .fixture().categoryBits(Categories.INTERACTIVE_ITEM).maskBits(Masks.INTERACTIVE_ITEM_ON_PLATFORM)
                .rectShape(HALF_WIDTH, HALF_HEIGHT)
                .build()
                .joint(platformBody, posX, posY - HALF_HEIGHT / 2f)
                .userData(entity)
                .build();
    }
}
