/*
 * Creates a money bag on a platform. The bag has a dynamic circle body jointed to the platform's
 * body and is added to the platform's item list. It is marked pullable, a lighting target and a
 * MONEY_BAG collision type, and is drawn from the fixed "money_bag0" skeleton at the MONEY_BAGS
 * order. Its money bag component takes a bounce limit read from the progress bonuses when the bag
 * is created.
 */
package com.soldatix.magnetter.gamescreen.entities;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.App;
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
import com.soldatix.magnetter.gamescreen.components.objects.MoneyBagComponent;

public class MoneyBag {

    /**
     * RADIUS is the radius of the bag's circle fixture in world units.
     */
    public static final float RADIUS = 0.35f;
    public static final float LANDING = 1.0f;

    public static Entity create(final float posX, final float posY, final float angle,
                                final Entity platform, final GameContext ctx) {
        final Entity entity = ctx.createEntity();

        final Component spatial = ctx.createComponent(SpatialComponent.class).init(posX, posY, 0f);
        entity.add(spatial);

        // Phsyics component
        final Body platformBody = Mappers.PHYSICS.get(platform).body;
        final PhysicsComponent physicsComp = ctx.createComponent(PhysicsComponent.class).init(
                createBody(posX, posY, angle, platformBody, ctx.getWorld(), entity, RADIUS));

        final PlatformItemsComponent platformComp = Mappers.PLATFORM_ITEMS.get(platform);
        platformComp.items.add(entity);

        entity.add(physicsComp);

        final Component pullableComp = ctx.createComponent(PullableComponent.class);
        entity.add(pullableComp);

        Component lightingComp = ctx.createComponent(LightingTargetComponent.class).init(LightingTargetComponent.PRIORITY_MONEY_BAG);
        entity.add(lightingComp);

        final Component collisionTypeComp = ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.MONEY_BAG);
        entity.add(collisionTypeComp);

        DrawableFactory.initSkeleton(ctx, entity, "money_bag0");
        DrawableFactory.setOrder(entity, RenderOrder.MONEY_BAGS);

        // The bounce limit is read once, at creation time, from the player's progress bonuses.
        int maxBounces = App.inst().getDataProvider().getProgressBonuses().moneyBagBounces;
        Component moneyBagComp = ctx.createComponent(MoneyBagComponent.class).init(maxBounces);
        entity.add(moneyBagComp);

        return entity;
    }

    /**
     * The joint is anchored at the circle's centre (posX, posY), unlike the box items, whose
     * anchors sit below the centre.
     */
    private static Body createBody(final float posX, final float posY, final float rotation, final Body platformBody, final World world,
                                   final Entity entity, final float radius) {
        return BodyBuilder.dynamicBody(world, posX, posY, rotation)
                .fixture().categoryBits(Categories.INTERACTIVE_ITEM).maskBits(Masks.INTERACTIVE_ITEM_ON_PLATFORM)
                .circleShape(radius)
                .build()
                .joint(platformBody, posX, posY)
                .userData(entity)
                .build();
    }

}
