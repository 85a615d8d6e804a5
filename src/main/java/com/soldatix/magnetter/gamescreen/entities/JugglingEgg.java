/*
 * Creates a juggling egg that sits on a platform. The item info's shift moves the egg from the
 * requested point. The egg gets a dynamic box body jointed to the platform's body, is added to the
 * platform's item list and is marked pullable, a lighting target and a JUGGLING_EGG collision
 * type. After the drawable and render order are set, it gets an egg component whose bounce limit
 * is read from the player's progress bonuses.
 */
package com.soldatix.magnetter.gamescreen.entities;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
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
import com.soldatix.magnetter.gamescreen.common.juggling.JugglingItemInfo;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.LightingTargetComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.PlatformItemsComponent;
import com.soldatix.magnetter.gamescreen.components.PullableComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.JugglingEggComponent;

public class JugglingEgg {

    public static Entity create(JugglingItemInfo info, final float posX, final float posY,
                                final float angle, final Entity platform, final GameContext ctx) {
        final Entity entity = ctx.createEntity();
        // The shift moves both the spatial position and the body: posX 5 with shiftX 0.2 puts the
        // egg at 5.2.
        final float offsetX = posX + info.shiftX;
        final float offsetY = posY + info.shiftY;
        final float halfWidth = info.width / 2f;
        final float halfHeight = info.height / 2f;

        final Component spatial = ctx.createComponent(SpatialComponent.class).init(offsetX, offsetY, 0f);
        entity.add(spatial);

        // Phsyics component
        final Body platformBody = Mappers.PHYSICS.get(platform).body;
        final PhysicsComponent physicsComp = ctx.createComponent(PhysicsComponent.class).init(
                createBody(offsetX, offsetY, angle, platformBody, ctx.getWorld(), entity, halfWidth, halfHeight));

        final PlatformItemsComponent platformComp = Mappers.PLATFORM_ITEMS.get(platform);
        platformComp.items.add(entity);

        entity.add(physicsComp);

        final Component pullableComp = ctx.createComponent(PullableComponent.class);
        entity.add(pullableComp);

        Component lightingComp = ctx.createComponent(LightingTargetComponent.class).init(LightingTargetComponent.PRIORITY_JUGGLING_EGG);
        entity.add(lightingComp);

        final Component collisionTypeComp = ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.JUGGLING_EGG);
        entity.add(collisionTypeComp);

        switch (info.drawableType) {
            case TEXTURE:
                DrawableFactory.initTexture(ctx, entity, info.drawableName);
                break;
            case REGION:
                // Region drawables always come from the "game_stuff" atlas here, not from an atlas
                // named in the item info.
                DrawableFactory.initAtlasRegion(ctx, entity, info.drawableName, "game_stuff");
                break;
            case SKELETON:
                DrawableFactory.initSkeleton(ctx, entity, info.drawableName);
                break;
            // An unsupported type is only logged as an error. The egg is still built and returned,
            // with no drawable.
            default: Gdx.app.error("JugglingEgg", "Unsupported jugg drawable: " + info.drawableType + ", for drawable: " + info.drawableName);
        }

        DrawableFactory.setOrder(entity, RenderOrder.JUGGLING_ITEMS);

        // The bounce limit is copied from the progress bonuses when the egg is created, so a later
        // change to the bonuses does not alter this egg's initial value.
        int maxBounces = App.inst().getDataProvider().getProgressBonuses().jugglingEggBounces;
        Component eggComp = ctx.createComponent(JugglingEggComponent.class).init(maxBounces);
        entity.add(eggComp);

        return entity;
    }

    /**
     * The joint anchor is a quarter of the height below the centre, not at an edge. Height 0.8
     * gives halfHeight 0.4, which puts the anchor 0.2 below posY.
     */
    private static Body createBody(final float posX, final float posY, final float rotation, final Body platformBody, final World world,
                                   final Entity entity, final float halfWidth, final float halfHeight) {
        return BodyBuilder.dynamicBody(world, posX, posY, rotation)
                .fixture().categoryBits(Categories.INTERACTIVE_ITEM).maskBits(Masks.INTERACTIVE_ITEM_ON_PLATFORM)
                .rectShape(halfWidth, halfHeight)
                .build()
                .joint(platformBody, posX, posY - halfHeight  / 2f)
                .userData(entity)
                .build();
    }
}
