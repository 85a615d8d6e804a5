/*
 * Builds decorative interior entities that hang from a platform. The public create builds the
 * entity through the private create, which adds a position, a dynamic box body jointed to the
 * platform's body and a collision type, and appends the entity to the platform's item list. The
 * public create then attaches the drawable that matches info.drawableType, may mirror it at random
 * and sets its render order. Skeleton interiors need a later call to postCreate, which picks the
 * looping animation, its start time and the skin. The static scratch array is shared by all calls.
 */
package com.soldatix.magnetter.gamescreen.entities;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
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
import com.soldatix.magnetter.gamescreen.common.interior.InteriorInfo;
import com.soldatix.magnetter.gamescreen.common.interior.Placement;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.PlatformItemsComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonComponent;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.esotericsoftware.spine.Animation;

import java.util.regex.Pattern;

public class Interior {

    /**
     * Scratch list that initAnimation refills with matching animation names so it does not
     * allocate a new list each time. It is cleared before each fill, so its contents mean
     * something only during a single call.
     */
    private static Array<String> tmpAnimations = new Array<>();

    public static Entity create(final float posX, final float posY, final float angle, final InteriorInfo info,
                                final Entity platform, final GameContext ctx) {
        // The angle is used only when info.angleDependent is set; otherwise the body is built with
        // angle 0. Width and height are halved because the box shape takes half extents, so width
        // 2 and height 1 become 1 and 0.5.
        final Entity entity = create(posX, posY, info.angleDependent ? angle : 0f, info.width / 2f,
                info.height / 2f, info, platform, ctx);
        switch (info.drawableType) {
            case TEXTURE:
                DrawableFactory.initTexture(ctx, entity, info.drawableName);
                break;
            case REGION:
                DrawableFactory.initAtlasRegion(ctx, entity, info.drawableName, InteriorInfo.DEFAULT_ATLAS);
                break;
            case SKELETON:
                DrawableFactory.initSkeleton(ctx, entity, info.drawableName);
                break;
            // An unknown drawable type is only logged. The entity is still returned, with no
            // drawable attached.
            default:
                Gdx.app.log("Interior", "Unknown interior drawable type: " + info.drawableType);
                break;
        }

        // Flippable interiors are mirrored horizontally on a random boolean, so about half of them
        // face the other way.
        if (info.flippable) {
            boolean flip = MathUtils.randomBoolean();
            Mappers.FLIP.get(entity).x = flip;
        }

        DrawableFactory.setOrder(entity, RenderOrder.INTERIOR_BACK);

        return entity;
    }

    /**
     * Call this after create. Only SKELETON drawables need extra setup; every other type returns
     * without changes.
     */
    public static void postCreate(GameContext ctx, Entity entity, InteriorInfo info) {
        switch (info.drawableType) {
            case SKELETON:
                initAnimation(ctx, entity, info);
                break;
            default:
                break;
        }
    }

    private static void initAnimation(GameContext ctx, Entity entity, InteriorInfo info) {
        // The skeleton component must already be present. For a SKELETON type,
        // DrawableFactory.initSkeleton in create is expected to supply it.
        if (!Mappers.SKELETON.has(entity)) {
            throw new IllegalArgumentException("Entity doesn't has skeleton: " + entity);
        }

        // With no animation block nothing happens, and that includes the skin, because skelSkin is
        // read only inside this branch.
        if (info.animation != null) {
            if (info.animation.concrete != null) {
                SimpleSkelAnimInfo.inst().setAnimationLoop(ctx, entity, info.animation.concrete);
                SimpleSkelAnimInfo.inst().randomizeTime(ctx, entity);
            }

            // If both concrete and pattern are set, this branch runs second, so a pattern match
            // replaces the concrete loop. matches() tests the whole name: the pattern "idle.*"
            // accepts "idle2" but rejects "big_idle". The pattern is compiled again on every call.
            if (info.animation.pattern != null) {
                Pattern pattern = Pattern.compile(info.animation.pattern);
                final SkeletonComponent skelComp = Mappers.SKELETON.get(entity);
                final Array<String> animations = tmpAnimations;
                animations.clear();
                for (Animation animation : skelComp.skeletonData.getAnimations()) {
                    final String animName = animation.getName();
                    if (pattern.matcher(animName).matches()) {
                        animations.add(animName);
                    }
                }

                // When nothing matches, the concrete loop stays in place, if one was set.
                // Otherwise one matching name is picked at random and looped from a randomized
                // time.
                if (animations.size > 0) {
                    String anim = animations.random();
                    SimpleSkelAnimInfo.inst().setAnimationLoop(ctx, entity, anim);
                    SimpleSkelAnimInfo.inst().randomizeTime(ctx, entity);
                }
            }

            // The skin is applied last, after any animation has been chosen.
            if (info.skelSkin != null) {
                SimpleSkelAnimInfo.inst().skin(ctx, entity, info.skelSkin);
            }
        }
    }

    /**
     * Assembles the entity without a drawable. The platform must already carry a physics component
     * and a platform-items component.
     */
    private static Entity create(final float posX, final float posY, final float angle,
                                 final float halfWidth, final float halfHeight, final InteriorInfo info,
                                 final Entity platform, final GameContext ctx) {
        final Entity entity = ctx.createEntity();

        // The spatial component always starts at angle 0, even when the body is rotated.
        final Component spatial = ctx.createComponent(SpatialComponent.class).init(posX, posY, 0f);
        entity.add(spatial);

        // Phsyics component
        float anchorLocalX = posX;
        float anchorLocalY = posY;
        // The joint anchor sits on the interior's bottom edge for ABOVE and on its top edge for
        // any other placement. With posY 3 and halfHeight 0.5, ABOVE gives 2.5 and the other
        // placements give 3.5. The anchor's X is always posX.
        if (info.placement == Placement.ABOVE) {
            anchorLocalY -= halfHeight;
        } else {
            anchorLocalY += halfHeight;
        }
        // Only BELOW gets the below-platform mask. ABOVE and every other placement use the
        // on-platform mask.
        final short maskBits = info.placement == Placement.BELOW ? Masks.INTERIOR_BELOW_PLATFORM : Masks.INTERIOR_ON_PLATFORM;
        Body platformBody = Mappers.PHYSICS.get(platform).body;
        final PhysicsComponent physicsComp = ctx.createComponent(PhysicsComponent.class).init(
                createBody(posX, posY, angle, halfWidth, halfHeight,
                        anchorLocalX, anchorLocalY, platformBody, maskBits, ctx.getWorld(), entity));

        final PlatformItemsComponent platformComp = Mappers.PLATFORM_ITEMS.get(platform);
        // The entity joins the platform's item list before its physics component is attached to
        // it.
        platformComp.items.add(entity);

        entity.add(physicsComp);

        final Component collisionTypeComp = ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.INTERIOR);
        entity.add(collisionTypeComp);

        return entity;
    }

    /**
     * Creates a dynamic box fixture in the INTERIOR category, filtered by the given mask, and
     * joins it to the platform body at the given anchor. The entity is stored as the body's user
     * data.
     */
    private static Body createBody(final float posX, final float posY, final float rotation, final float halfWidth, final float halfHeight,
                                   final float localAnchorX, final float localAnchorY, final Body platformBody, final short collisionFlags,
                                   final World world, final Entity entity) {
        return BodyBuilder.dynamicBody(world, posX, posY, rotation)
                .fixture()
                .categoryBits(Categories.INTERIOR)
                .maskBits(collisionFlags)
                .rectShape(halfWidth, halfHeight)
                .build()
                .joint(platformBody, localAnchorX, localAnchorY)
                .userData(entity).build();
    }

}
