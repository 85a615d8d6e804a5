/*
 * Creates sign entities drawn from the "level_cave0" atlas. Each public method chooses a region
 * name and a side, and dangerSign builds the entity with position, origin, atlas region,
 * camera-distance removal and render order. Left signs sit at x = 0 with origin x 0.1, right signs
 * at x = 8 with the mirrored origin 0.9, and every sign uses origin y 0.5.
 */
package com.soldatix.magnetter.gamescreen.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.components.CamDistanceRemovalComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.render.OriginComponent;

/** Represents a factory class for various dangerous signs. */
public class DangerSign {

    public static Entity leftCog(GameContext ctx, float y) {
        return dangerSign(ctx, 0f, y, 0.1f, "sign_cog0_l");
    }

    public static Entity rightCog(GameContext ctx, float y) {
        return dangerSign(ctx, 8f, y, 1-0.1f, "sign_cog0_r");
    }

    public static Entity dynamite(GameContext ctx, float y) {
        // Chooses the left or right dynamite sign with equal chance.
        return MathUtils.randomBoolean() ? leftDynamite(ctx, y) : rightDynamite(ctx, y);
    }

    public static Entity leftDynamite(GameContext ctx, float y) {
        return dangerSign(ctx, 0f, y, 0.1f, "sign_tnt0_l");
    }

    public static Entity rightDynamite(GameContext ctx, float y) {
        return dangerSign(ctx, 8f, y, 1-0.1f, "sign_tnt0_r");
    }

    public static Entity leftArrow(GameContext ctx, float y) {
        return dangerSign(ctx, 0f, y, 0.1f, "sign_arrow0_l");
    }

    public static Entity rightArrow(GameContext ctx, float y) {
        return dangerSign(ctx, 8f, y, 1-0.1f, "sign_arrow0_r");
    }

    /**
     * Components come from the engine rather than from ctx. PooledEngine.createEntity does not add
     * the entity to the engine, so the returned sign is not yet part of it.
     */
    private static Entity dangerSign(GameContext ctx, float x, float y, float originX, String regionName) {
        PooledEngine engine = ctx.getEngine();

        Entity entity = engine.createEntity();
        entity.add(engine.createComponent(SpatialComponent.class).init(x, y));
        // originX is passed as 0.1 for left signs and 0.9 for right ones, mirroring the anchor
        // across the two sides.
        entity.add(engine.createComponent(OriginComponent.class).init(originX, 0.5f));
        DrawableFactory.initAtlasRegion(ctx, entity, regionName, "level_cave0");
        entity.add(engine.createComponent(CamDistanceRemovalComponent.class).init());

        DrawableFactory.setOrder(entity, RenderOrder.DANGER_SIGN);

        return entity;
    }
}
