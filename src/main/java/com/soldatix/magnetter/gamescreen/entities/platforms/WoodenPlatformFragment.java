/*
 * Spawns a wooden debris piece plus a dust trail and adds both to the engine. The debris always
 * uses XSMALL platform dimensions, whatever Type is passed. Its dynamic box body is launched with
 * the given linear and angular velocity, and Type only selects the sprite region. A dust particle
 * entity sits one render order below the debris, follows its position without its rotation, and is
 * bound to it by a BoundDeletionComponent, in the same steps as the rock fragment.
 */
package com.soldatix.magnetter.gamescreen.entities.platforms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.box2d.BodyBuilder;
import com.soldatix.magnetter.gamescreen.common.box2d.Categories;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.PlatformTypeComponent;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;

public class WoodenPlatformFragment {
    /**
     * The value picks only the debris sprite; size, physics and collision type are the same for
     * all three.
     */
    public enum Type {LEFT, RIGHT, COMMON}

    /**
     * With its single entry, random() always returns debris_wooden_xs0, so COMMON resolves to the
     * same region as LEFT and RIGHT.
     */
    private static final Array<String> commonDebrisRegions = new Array<>(new String[]{"debris_wooden_xs0"});

    public static void createAndAdd(float x, float y, float degrees,
                                    Vector2 velocity, float angularVelocity,
                                    Type type, GameContext ctx) {
        Entity f = ctx.createEntity();

        // Fixed to XSMALL, so every wooden fragment gets the same half extents and the XSMALL type
        // component, regardless of type.
        PlatformType pType = PlatformType.XSMALL;

        SpatialComponent sp = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
        f.add(sp);
        PhysicsComponent pc = ctx.createComponent(PhysicsComponent.class).init(
                createBody(x, y, degrees, pType.halfWidth, pType.halfHeight, velocity, angularVelocity, ctx.getWorld(), f));
        f.add(pc);
        f.add(ctx.createComponent(PlatformTypeComponent.class).init(pType));
        f.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.PLATFORM_FRAGMENT));
        String textureName = null;
        switch (type) {
            // LEFT falls through to RIGHT, so both take the same region.
            case LEFT:
            case RIGHT:
                textureName = "debris_wooden_xs0";
                break;
            case COMMON:
                textureName = commonDebrisRegions.random();
                break;
        }

        DrawableFactory.initAtlasRegion(ctx, f, textureName, "level_cave0");
        DrawableFactory.setOrder(f, RenderOrder.PLATFORM_DEBRIS);

        ctx.getEngine().addEntity(f);

        {
            Entity fragDrawable = ctx.createEntity();
            DrawableFactory.initParticles(ctx, fragDrawable, "block_dust0_cave0");
            // order - 1 keeps the dust one step below the debris; ORDER.get(f) depends on the
            // setOrder call on f just above.
            DrawableFactory.setOrder(fragDrawable, Mappers.ORDER.get(f).order - 1);
            SimpleJointComponent sjc = ctx.createComponent(SimpleJointComponent.class).init(f);
            // Cleared so the dust keeps to the fragment's position while the fragment tumbles.
            sjc.inheritRotation = false;
            fragDrawable.add(sjc);
            BoundDeletionComponent bdc = ctx.createComponent(BoundDeletionComponent.class).init(f);
            fragDrawable.add(bdc);

            ctx.getEngine().addEntity(fragDrawable);
        }
    }

    private static Body createBody(float x, float y, float angle,
                                   float halfWidth, float halfHeight,
                                   Vector2 velocity, float angularVelocity,
                                   World world, Entity entity) {
        // Dynamic body at (x, y) with the given angle and one rectangle fixture in the
        // PLATFORM_FRAGMENT category and mask. Initial linear and angular velocity and the entity
        // as user data are applied before build().
        BodyBuilder builder = BodyBuilder.dynamicBody(world, x, y, angle);
        // Main body
        builder.fixture()
                .categoryBits(Categories.PLATFORM_FRAGMENT)
                .maskBits(Masks.PLATFORM_FRAGMENT)
                .rectShape(halfWidth, halfHeight)
                .build();

        return builder
                .velocity(velocity)
                .angularVelocity(angularVelocity)
                .userData(entity)
                .build();
    }
}
