/*
 * Builds a juggling item entity from a JugglingItemInfo template and attaches it to a source
 * platform. The position is offset by the template's shift, and a dynamic box body is jointed to
 * the platform's body. The entity is appended to the platform's item list. A drawable is chosen by
 * the template's drawable type, then a fixed draw order and the template's charge count complete
 * the entity. The entity is returned without being added to the engine, so the caller has to add
 * it.
 */
package com.soldatix.magnetter.gamescreen.entities;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.box2d.BodyBuilder;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.juggling.JugglingItemInfo;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.JugglingItemComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.PlatformItemsComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;

public class JugglingItem {

    /**
     * sourcePlatform must have a physics component and a platform-items component. Both are read
     * without null checks, so a platform missing either fails here.
     */
    public static Entity create(JugglingItemInfo info, float posX, float posY, float angle,
                                Entity sourcePlatform, GameContext ctx) {

        Entity entity = ctx.createEntity();
        float x = posX + info.shiftX;
        float y = posY + info.shiftY;
        float width = info.width;
        float height = info.height;

        //////////// Components

        // Spatial
        Component spatial = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
        entity.add(spatial);

        // Connect to the source platform and add to its juggling list
        Body platformBody = Mappers.PHYSICS.get(sourcePlatform).body;

        // Physics
        PhysicsComponent physicsComp = ctx.createComponent(PhysicsComponent.class)
                .init(createBody(x, y, angle, platformBody, ctx.getWorld(), entity, width, height));
        PlatformItemsComponent platformItemsComp = Mappers.PLATFORM_ITEMS.get(sourcePlatform);
        // The item joins the platform's list before its own components are complete. It stays
        // listed even if the drawable switch below only logs an error.
        platformItemsComp.items.add(entity);
        entity.add(physicsComp);

        // Collision type
        CollisionTypeComponent collTypeComp = ctx.createComponent(CollisionTypeComponent.class)
                .init(CollisionType.JUGGLING_ITEM);
        entity.add(collTypeComp);

        // Drawable
        switch (info.drawableType) {
            case TEXTURE:
                DrawableFactory.initTexture(ctx, entity, info.drawableName);
                break;
            case REGION:
                DrawableFactory.initAtlasRegion(ctx, entity, info.drawableName, "game_stuff");
                break;
            case SKELETON:
                DrawableFactory.initSkeleton(ctx, entity, info.drawableName);
                break;
            // An unsupported drawable type only logs an error and makes no DrawableFactory init
            // call. The entity is still given an order and charges, and it is returned.
            default:
                Gdx.app.error("JugglingItem", "Unsupported jugg drawable: " +
                        info.drawableType + ", for drawable: " + info.drawableName);
        }

        // Every juggling item gets order 120, whatever its drawable type.
        DrawableFactory.setOrder(entity, 120);

        // Jugg Item
        JugglingItemComponent jugglingItemComp = ctx.createComponent(JugglingItemComponent.class)
                .init(info.charges);
        entity.add(jugglingItemComp);

        return entity;
    }

    private static Body createBody(float x, float y, float angle, Body platformBody, World world, Entity entity,
                                   float width, float height) {
        // rectShape gets half of width and height, so width 2 and height 1 pass 1 and 0.5. The
        // joint anchor sits a quarter of the height below the item's centre. For height 1 at y =
        // 5, the anchor is at y = 4.75.
        return BodyBuilder.dynamicBody(world, x, y, angle)
                .fixture()
                    .categoryBits((short) 128)
                    .maskBits((short) 1246)
                    .rectShape(width * 0.5f, height * 0.5f)
                    .build()
                .joint(platformBody, x, y - 0.25f * height)
                    .userData(entity)
                    .build();
    }
}
