/*
 * Creates a circular hazard entity that can optionally follow a track. It first adds a spatial
 * position and a physics component wrapping a dynamic Box2D circle body with gravity switched off.
 * It then adds a SPIKED_BLOCK collision type for contact handling. If a track entity is supplied,
 * it links the block through EntityUtils.connectToTrack. It finishes by attaching an atlas sprite
 * and a draw order. The body stores the entity as user data, so contact handling can map a body
 * back to its entity.
 */
package com.soldatix.magnetter.gamescreen.entities;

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
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;

public class SpikedBlock {

    /**
     * Radius of the circle fixture built in createBody.
     */
    public static final float RADIUS = 0.55f;

    public static Entity create(float x, float y, Entity track, GameContext ctx) {
        Entity entity = ctx.createEntity();

        SpatialComponent position = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
        entity.add(position);

        // The body is created at the same x and y as the spatial component, so physics and
        // position start aligned.
        PhysicsComponent physicsComponent = ctx.createComponent(PhysicsComponent.class)
                .init(createBody(x, y, ctx.getWorld(), entity));
        entity.add(physicsComponent);

        entity.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.SPIKED_BLOCK));

        // With a null track no link is made, and the block stands alone as a zero-gravity dynamic
        // body.
        if (track != null) {
            EntityUtils.connectToTrack(entity, track, ctx);
        }

        // Uses region "spiked_block0" from the "game_stuff" atlas.
        DrawableFactory.initAtlasRegion(ctx, entity, "spiked_block0", "game_stuff");
        DrawableFactory.setOrder(entity, RenderOrder.SPIKED_BLOCK);

        return entity;
    }

    private static Body createBody(float x, float y, World world, Entity entity) {
        // Dynamic so it can be moved by velocity or forces. Gravity scale 0 keeps world gravity
        // from acting on it. The mask bits choose which categories its fixture can touch.
        Body body = BodyBuilder.dynamicBody(world, x, y, 0f)
                .gravityScale(0f)
                .fixture()
                .categoryBits(Categories.COMMON)
                .maskBits(Masks.SPIKED_BLOCK)
                .circleShape(RADIUS)
                .build()
                .userData(entity)
                .build();

        return body;
    }
}
