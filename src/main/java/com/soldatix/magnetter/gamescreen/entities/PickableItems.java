/*
 * Creates collectable pickups that float freely and are not tied to any platform. Each public
 * factory first calls the shared create. That builds a static circular sensor body at the given
 * point and adds the collision, item-type and pullable components. The factory then attaches a
 * fixed skeleton, the PICKABLE_ITEMS render order and a component specific to that item.
 */
package com.soldatix.magnetter.gamescreen.entities;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.PickableItemType;
import com.soldatix.magnetter.gamescreen.common.box2d.BodyBuilder;
import com.soldatix.magnetter.gamescreen.common.box2d.Categories;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.PickableItemTypeComponent;
import com.soldatix.magnetter.gamescreen.components.PullableComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.BatteryComponent;
import com.soldatix.magnetter.gamescreen.components.objects.BeaconComponent;
import com.soldatix.magnetter.gamescreen.components.objects.CoinComponent;
import com.soldatix.magnetter.gamescreen.components.objects.NoteComponent;
import com.soldatix.magnetter.gamescreen.components.objects.PiggyBankComponent;
import com.soldatix.magnetter.gamescreen.components.objects.ScoreStarComponent;

public class PickableItems {

    /**
     * Radii of each item's sensor circle in world units. Score stars and piggy banks use 0.3 and
     * the other items use 0.2.
     */
    private static float NOTE_RADIUS = 0.2f;
    private static float COIN_RADIUS = 0.2f;
    private static float BATTERY_RADIUS = 0.2f;
    private static float BEACON_RADIUS = 0.2f;
    private static float SCORE_STAR_RADIUS = 0.3f;
    private static float PIGGY_BANK_RADIUS = 0.3f;

    /**
     * Beacons are drawn with the "tutor_star0" skeleton.
     */
    public static Entity createBeacon(final float posX, final float posY, final GameContext ctx) {
        Entity entity = create(posX, posY, BEACON_RADIUS, PickableItemType.BEACON, ctx);

        DrawableFactory.initSkeleton(ctx, entity, "tutor_star0");
        DrawableFactory.setOrder(entity, RenderOrder.PICKABLE_ITEMS);

        Component beaconComp = ctx.createComponent(BeaconComponent.class).init();
        entity.add(beaconComp);

        return entity;
    }

    public static Entity createCoin(final float posX, final float posY, final GameContext ctx) {
        Entity entity = create(posX, posY, COIN_RADIUS, PickableItemType.COIN, ctx);

        DrawableFactory.initSkeleton(ctx, entity, "coin0");
        DrawableFactory.setOrder(entity, RenderOrder.PICKABLE_ITEMS);

        Component coinComp = ctx.createComponent(CoinComponent.class).init();
        entity.add(coinComp);

        return entity;
    }

    public static Entity createBattery(final float posX, final float posY, final GameContext ctx) {
        Entity entity = create(posX, posY, BATTERY_RADIUS, PickableItemType.BATTERY, ctx);

        DrawableFactory.initSkeleton(ctx, entity, "battery0");
        DrawableFactory.setOrder(entity, RenderOrder.PICKABLE_ITEMS);

        Component batteryComp = ctx.createComponent(BatteryComponent.class).init();
        entity.add(batteryComp);

        return entity;
    }

    /**
     * transformedFromCoin is passed on unchanged to the note component.
     */
    public static Entity createNote(final float posX, final float posY, final boolean transformedFromCoin, final GameContext ctx) {
        Entity entity = create(posX, posY, NOTE_RADIUS, PickableItemType.NOTE, ctx);

        DrawableFactory.initSkeleton(ctx, entity, "note0");
        DrawableFactory.setOrder(entity, RenderOrder.PICKABLE_ITEMS);

        Component noteComp = ctx.createComponent(NoteComponent.class).init(transformedFromCoin);
        entity.add(noteComp);

        return entity;
    }

    public static Entity createPiggyBank(final float posX, final float posY, final GameContext ctx) {
        Entity entity = create(posX, posY, PIGGY_BANK_RADIUS, PickableItemType.PIGGY_BANK, ctx);

        DrawableFactory.initSkeleton(ctx, entity, "piggy_bank0");
        DrawableFactory.setOrder(entity, RenderOrder.PICKABLE_ITEMS);

        // Flip component
        Mappers.FLIP.get(entity).x = MathUtils.randomBoolean();

        Component piggyBankComp = ctx.createComponent(PiggyBankComponent.class).init();
        entity.add(piggyBankComp);

        return entity;
    }

    public static Entity createScoreStar(final float posX, final float posY, final GameContext ctx) {
        Entity entity = create(posX, posY, SCORE_STAR_RADIUS, PickableItemType.SCORE_STAR, ctx);

        DrawableFactory.initSkeleton(ctx, entity, "score_star0");
        DrawableFactory.setOrder(entity, RenderOrder.PICKABLE_ITEMS);

        Component scoreStarComp = ctx.createComponent(ScoreStarComponent.class).init();
        entity.add(scoreStarComp);

        return entity;
    }

    /**
     * Unlike the platform items, these get no joint, no platform registration and no lighting
     * target. The body keeps the entity as user data so a contact can be mapped back to it.
     */
    private static Entity create(final float posX, final float posY, final float radius,
                                 final PickableItemType type, final GameContext ctx) {
        final Entity entity = ctx.createEntity();

        final Component spatial = ctx.createComponent(SpatialComponent.class).init(posX, posY, 0f);
        entity.add(spatial);

        final PhysicsComponent physicsComp = ctx.createComponent(PhysicsComponent.class).init(
                createBody(posX, posY, radius, ctx.getWorld(), entity));
        entity.add(physicsComp);

        final Component collisionTypeComp = ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.PICKABLE_ITEM);
        entity.add(collisionTypeComp);

        final Component pickableItemComp = ctx.createComponent(PickableItemTypeComponent.class).init(type);
        entity.add(pickableItemComp);

        final Component pullableComp = ctx.createComponent(PullableComponent.class);
        entity.add(pullableComp);

        return entity;
    }

    /**
     * Builds a static body at angle 0 with a sensor circle in the COMMON category. As a Box2D
     * sensor it reports overlaps but never pushes other bodies.
     */
    private static Body createBody(final float posX, final float posY, final float radius,
                                   final World world, final Entity entity) {
        return BodyBuilder.staticBody(world, posX, posY, 0f)
                .fixture()
                    .categoryBits(Categories.COMMON)
                    .maskBits(Masks.PICKABLE_ITEM)
                    .circleShape(radius)
                    .setSensor()
                .build()
                .userData(entity)
                .build();
    }
}
