/*
 * Replaces a broken or demolished platform with a row of small fragment entities laid along its
 * width. Each public entry point picks stone or wooden handling from the platform's type. Each
 * handler walks from the platform's left edge to its right edge. For each piece it fills the
 * shared static fragmentInfo record with a rotated centre and a launch velocity, then passes those
 * values straight to the fragment factory. Hero-triggered breaks push pieces sideways away from
 * the hero and upward, most strongly near him; demolitions push pieces outward from an explosion
 * point, fading to zero at a fixed range. Because the record is static, each eval call must be
 * followed by its create call before the next eval.
 */
package com.soldatix.magnetter.gamescreen.common.platforms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.GeomUtil;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.entities.platforms.PlatformFragment;
import com.soldatix.magnetter.gamescreen.entities.platforms.WoodenPlatformFragment;

/**
 * It creates fragments while a map block is destroying.
 * Substitutes a regular map block with several platform fragments.
 * It uses info about width of original block to calculate area
 * of created fragments.
 */
public class PlatformFragmentCreator {
    /**
     * Horizontal speed per unit of horizontal distance between fragment and hero; a fragment 0.75
     * to the hero's right gets x velocity 3.75.
     */
    public static final int X_VEL_MUL = 5;
    /**
     * Upward speed for a fragment at the hero's x; it falls linearly to zero at the platform's
     * half width from the hero.
     */
    public static final int MAX_Y_VELOCITY = 10;
    /**
     * Distance from the explosion point beyond which a fragment gets no velocity at all.
     */
    public static final float MAX_DEMOLISH_LEN = 7f;
    /**
     * Speed a fragment would get at zero distance from the explosion, before velocityMul is
     * applied.
     */
    public static final float MAX_DEMOLISH_VELOCITY = 15f;

    /**
     * Scratch output written by both eval methods and read right after each call; every call
     * overwrites it.
     */
    private static final FragmentInfo fragmentInfo = new FragmentInfo();
    /**
     * Reused vector for the demolition velocity math, so no Vector2 is allocated per fragment.
     */
    private static final Vector2 tmp = new Vector2();

    private static class FragmentInfo {
        public float angle;
        public final Vector2 position = new Vector2();
        public final Vector2 velocity = new Vector2();
    }

    /**
     * Hero-caused break: the hero's spatial x drives the fragment velocities. The platform needs
     * spatial and platform-type components.
     */
    public static void createFragments(Entity hero, Entity platform, GameContext ctx) {
        PlatformType platformType = Mappers.PLATFORM_TYPE.get(platform).platformType;

        switch (platformType) {
            case XSMALL:
            case LSMALL:
            case SMALL:
            case MEDIUM:
            case LARGE:
            case XLARGE:
                createStoneFragments(hero, platform, ctx);
                break;

            case WOODEN_SMALL:
            case WOODEN_MEDIUM:
                createWoodenFragments(hero, platform, ctx);
                break;
        }
    }

    /**
     * Puts the fragment centre at leftX plus its half width on the platform's unrotated line, then
     * rotates it about the platform centre with GeomUtil.calcRotatedPos, using the platform
     * rotation converted to degrees. Velocity uses the rotated x. Example: MEDIUM platform (half
     * width 1), fragment 0.5 right of the hero gives x velocity 2.5 and y velocity (1 - 0.5) / 1 *
     * 10 = 5.
     */
    private static void evalFragmentInfo(SpatialComponent platformPos, SpatialComponent heroPos,
                                         PlatformType platformType, PlatformType fragmentType, float leftX) {
        // Calculate fragment position
        fragmentInfo.angle = platformPos.rotation * MathUtils.radiansToDegrees;
        float fragmentUnrotatedX = leftX + fragmentType.halfWidth;
        fragmentInfo.position.set(
                GeomUtil.calcRotatedPos(fragmentUnrotatedX, platformPos.y, platformPos.x, platformPos.y, fragmentInfo.angle));

        // Calculate fragment velocity
        float xVelocity = (fragmentInfo.position.x - heroPos.x) * X_VEL_MUL;
        float yVelocity = ((platformType.halfWidth - Math.abs(fragmentInfo.position.x - heroPos.x)) / platformType.halfWidth) * MAX_Y_VELOCITY;
        // A fragment farther than the platform's half width from the hero would get a negative
        // value, so it is clamped to no upward push.
        if (yVelocity < 0f) yVelocity = 0f;
        fragmentInfo.velocity.set(xVelocity, yVelocity);
    }

    /**
     * Wooden planks always split into XSMALL-width pieces. WOODEN_SMALL (1.5) gives LEFT, COMMON,
     * RIGHT; WOODEN_MEDIUM (2) gives LEFT, COMMON, COMMON, RIGHT. The end pieces are chosen by the
     * first step and by whether another full step still fits.
     */
    private static void createWoodenFragments(Entity hero, Entity platform, GameContext ctx) {
        SpatialComponent platformPos = Mappers.SPATIAL.get(platform);
        SpatialComponent heroPos = Mappers.SPATIAL.get(hero);
        PlatformType platformType = Mappers.PLATFORM_TYPE.get(platform).platformType;

        float leftX = platformPos.x - platformType.halfWidth;
        float rightX = leftX + platformType.width;

        PlatformType fragmentType = PlatformType.XSMALL;

        for (float i = leftX; i < rightX; i+= PlatformType.XSMALL.width) {
            WoodenPlatformFragment.Type type;
            if (i == leftX) {
                type = WoodenPlatformFragment.Type.LEFT;
            } else if (i + PlatformType.XSMALL.width < rightX) {
                type = WoodenPlatformFragment.Type.COMMON;
            } else {
                type = WoodenPlatformFragment.Type.RIGHT;
            }

            // MathUtils.random(6) returns an int from 0 to 6 inclusive, so the spin is a whole
            // number from -3 to 3.
            float angularV = MathUtils.random(6) - 3;

            evalFragmentInfo(platformPos, heroPos, platformType, fragmentType, i);
            WoodenPlatformFragment.createAndAdd(fragmentInfo.position.x, fragmentInfo.position.y, fragmentInfo.angle, fragmentInfo.velocity,
                    angularV, type, ctx);
        }
    }

    /**
     * Greedily tiles the platform with 0.5- or 1-wide pieces. A 1-wide piece needs at least 1 unit
     * left, a 60% roll, and a left edge more than 1.5 from the hero's x, so pieces near the hero
     * stay small. A SMALL (1.5) platform can become 1+0.5, 0.5+1 or three 0.5 pieces.
     */
    private static void createStoneFragments(Entity hero, Entity platform, GameContext ctx) {
        SpatialComponent platformPos = Mappers.SPATIAL.get(platform);
        SpatialComponent heroPos = Mappers.SPATIAL.get(hero);
        PlatformType platformType = Mappers.PLATFORM_TYPE.get(platform).platformType;

        float leftX = platformPos.x - platformType.halfWidth;
        float rightX = leftX + platformType.width;

        for (float x = leftX; x < rightX;) {
            float remainedWidth = rightX - x;

            PlatformType fragmentType = PlatformType.XSMALL;
            if (remainedWidth >= PlatformType.LSMALL.width && MathUtils.randomBoolean(.6f) && Math.abs(heroPos.x - x) > 1.5f) {
                fragmentType = PlatformType.LSMALL;
            }

            // Larger pieces spin slower: -2..2 instead of -3..3.
            float angularV = PlatformType.LSMALL == fragmentType ? MathUtils.random(4) - 2 : MathUtils.random(6) - 3;

            evalFragmentInfo(platformPos, heroPos, platformType, fragmentType, x);
            PlatformFragment.createAndAdd(fragmentInfo.position.x, fragmentInfo.position.y, fragmentInfo.angle, fragmentInfo.velocity,
                    angularV, fragmentType, ctx);

            // Advancing by the chosen width makes the pieces touch without gaps or overlap.
            x += fragmentType.width;
        }
    }

    /**
     * Same type dispatch as createFragments, but (x, y) is an explosion point that drives the
     * velocities instead of a hero.
     */
    public static void createFragmentsAfterDemolition(float x, float y, Entity platform, GameContext ctx) {
        PlatformType platformType = Mappers.PLATFORM_TYPE.get(platform).platformType;

        switch (platformType) {
            case XSMALL:
            case LSMALL:
            case SMALL:
            case MEDIUM:
            case LARGE:
            case XLARGE:
                createDemolitionStoneFragments(x, y, platform, ctx);
                break;

            case WOODEN_SMALL:
            case WOODEN_MEDIUM:
                createDemolitionWoodenFragments(x, y, platform, ctx);
                break;
        }
    }

    /**
     * Full-strength variant, using a velocity multiplier of 1.
     */
    private static void evalDemolishFragmentInfo(SpatialComponent platformPos,
                                                 float explosionX, float explosionY,
                                                 PlatformType fragmentType, float leftX) {
        evalDemolishFragmentInfo(platformPos, explosionX, explosionY, fragmentType, leftX, 1f);
    }

    /**
     * Position is computed as in evalFragmentInfo. Velocity points from the explosion to the
     * fragment centre, with magnitude 15 * velocityMul * (7 - len) / 7. Example: a centre 3.5 away
     * with multiplier 1 gets speed 7.5; one 8 away gets zero.
     */
    private static void evalDemolishFragmentInfo(SpatialComponent platformPos,
                                                 float explosionX, float explosionY,
                                                 PlatformType fragmentType, float leftX,
                                                 float velocityMul) {
        // Calculate fragment position
        fragmentInfo.angle = platformPos.rotation * MathUtils.radiansToDegrees;
        float fragmentUnrotatedX = leftX + fragmentType.halfWidth;
        fragmentInfo.position.set(
                GeomUtil.calcRotatedPos(fragmentUnrotatedX, platformPos.y, platformPos.x, platformPos.y, fragmentInfo.angle));

        // Calculate fragment velocity
        tmp.set(fragmentInfo.position);
        tmp.sub(explosionX, explosionY);
        float len = tmp.len();
        if (len > MAX_DEMOLISH_LEN) {
            tmp.setZero();
        } else {
            tmp.nor().scl(MAX_DEMOLISH_VELOCITY * velocityMul * (MAX_DEMOLISH_LEN - len) / MAX_DEMOLISH_LEN);
        }
        fragmentInfo.velocity.set(tmp);
    }

    /**
     * Breaks a spiked block into a 2x2 grid of XSMALL pieces. The columns start 0.25 left and
     * right of the block x, and the rows sit 0.275 below and above its y. Velocity comes from the
     * block rotation and the killer position at half strength. The pieces are spawned at the raw
     * grid x, y rather than at the rotated centre.
     */
    public static void createFragmentsAfterSpikedBlockDestroy(float killerX, float killerY, Entity block, GameContext ctx) {
        SpatialComponent blockPos = Mappers.SPATIAL.get(block);
        PlatformType fragmentType = PlatformType.XSMALL;

        float x = blockPos.x - fragmentType.halfWidth;
        float y = blockPos.y - 0.275f;
        for (int i = 0; i < 2; ++i) {

            for (int j = 0; j < 2; ++j) {
                float angularV = MathUtils.random(6) - 3;
                evalDemolishFragmentInfo(blockPos, killerX, killerY, fragmentType, x, 0.5f);
                PlatformFragment.createAndAdd(x, y, fragmentInfo.angle,
                        fragmentInfo.velocity, angularV, fragmentType, ctx);

                x += fragmentType.width;
            }

            // Rewinds to the left column before moving up one row (y + 0.55).
            x = blockPos.x - fragmentType.halfWidth;
            y += 0.55f;
        }
    }

    /**
     * Same tiling as createStoneFragments, but without the distance-from-hero rule, so a 1-wide
     * piece can appear anywhere there is room.
     */
    private static void createDemolitionStoneFragments(float explosionX, float explosionY, Entity platform, GameContext ctx) {
        SpatialComponent platformPos = Mappers.SPATIAL.get(platform);
        PlatformType platformType = Mappers.PLATFORM_TYPE.get(platform).platformType;

        float leftX = platformPos.x - platformType.halfWidth;
        float rightX = leftX + platformType.width;

        for (float x = leftX; x < rightX;) {
            float remainedWidth = rightX - x;

            PlatformType fragmentType = PlatformType.XSMALL;
            if (remainedWidth >= PlatformType.LSMALL.width && MathUtils.randomBoolean(.6f)) {
                fragmentType = PlatformType.LSMALL;
            }

            float angularV = PlatformType.LSMALL == fragmentType ? MathUtils.random(4) - 2 : MathUtils.random(6) - 3;

            evalDemolishFragmentInfo(platformPos, explosionX, explosionY, fragmentType, x);
            PlatformFragment.createAndAdd(fragmentInfo.position.x, fragmentInfo.position.y, fragmentInfo.angle, fragmentInfo.velocity,
                    angularV, fragmentType, ctx);

            x += fragmentType.width;
        }
    }

    /**
     * Same LEFT/COMMON/RIGHT plank split as createWoodenFragments, with velocity taken from the
     * explosion point.
     */
    private static void createDemolitionWoodenFragments(float explosionX, float explosionY, Entity platform, GameContext ctx) {
        SpatialComponent platformPos = Mappers.SPATIAL.get(platform);
        PlatformType platformType = Mappers.PLATFORM_TYPE.get(platform).platformType;

        PlatformType fragmentType = PlatformType.XSMALL;

        float leftX = platformPos.x - platformType.halfWidth;
        float rightX = leftX + platformType.width;

        for (float i = leftX; i < rightX; i+= PlatformType.XSMALL.width) {
            WoodenPlatformFragment.Type type;
            if (i == leftX) {
                type = WoodenPlatformFragment.Type.LEFT;
            } else if (i + PlatformType.XSMALL.width < rightX) {
                type = WoodenPlatformFragment.Type.COMMON;
            } else {
                type = WoodenPlatformFragment.Type.RIGHT;
            }

            float angularV = MathUtils.random(6) - 3;

            evalDemolishFragmentInfo(platformPos, explosionX, explosionY, fragmentType, i);
            WoodenPlatformFragment.createAndAdd(fragmentInfo.position.x, fragmentInfo.position.y, fragmentInfo.angle, fragmentInfo.velocity,
                    angularV, type, ctx);
        }
    }
}
