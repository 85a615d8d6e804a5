/*
 * Lays out a row with an optional XSMALL platform flush against each edge, one main platform of
 * random type, and a wooden platform centred in a gap beside the main one. Each placement adds
 * points to a meta instance kept in a field, and convertPoints runs once at the end.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class SimpleWithSidePlatformGenerator implements PlatformGenerator {

    /**
     * The candidate types for the main platform.
     */
    private Array<PlatformType> platforms = new Array<PlatformType>();
    private PlatformAreaMeta meta = new PlatformAreaMeta();

    public SimpleWithSidePlatformGenerator() {
        platforms.add(PlatformType.LSMALL);
        platforms.add(PlatformType.SMALL);
        platforms.add(PlatformType.MEDIUM);
        platforms.add(PlatformType.LARGE);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        final PlatformManagementSystem platformManagementSystem = ctx.getSystems().platformManagementSystem;

        meta.setY(y);

        float x;
        final PlatformType type;
        float leftX;
        float rightX;

        // There is an 80% chance of an XSMALL platform. It is centred at its half-width so its
        // left edge touches 0, and its width marks its right edge.
        if (MathUtils.randomBoolean(0.8f)) {
            x = PlatformType.XSMALL.halfWidth;
            platformManagementSystem.createPlatform(x, PlatformType.XSMALL, angleEvaluator);
            meta.addPoint(PlatformType.XSMALL.width);
            meta.addSpecialPoint(0.5f, y - 1f);
        } else {
            meta.addPoint(0f);
        }

        type = platforms.random();
        // The left edge falls between 1 and 7 - width, so the platform stays within 1 to 7. For a
        // width of 2, the centre is between 2 and 6.
        x = MathUtils.random(1f, 7f - type.width) + type.halfWidth;
        platformManagementSystem.createPlatform(x, type, angleEvaluator);

        meta.addPoints(x, type);
        meta.addSpecialPointUnderPlatform(x, y, type);

        final PlatformType type1;

        leftX = x - type.halfWidth;
        rightX = x + type.halfWidth;
        // When the main platform covers all of 3 to 5, the remaining gaps are narrower, so only
        // WOODEN_SMALL is used.
        if (leftX > 3f || rightX < 5f) {
            type1 = ctx.getUtils().generatorUtil.randomWooden();
        } else {
            type1 = PlatformType.WOODEN_SMALL;
        }
        // If the main platform lies within 2.5 to 5.5, both gaps have room and a side is picked at
        // random. Otherwise the second platform goes to the side with room. It is centred in the
        // left gap, 0.5 to leftX, or in the right gap, rightX to 7.5. For example, leftX 3 gives x
        // = 1.75.
        if (leftX >= 2.5f && rightX <= 5.5f) {
            if (MathUtils.randomBoolean()) {
                x = 0.5f + (leftX - 0.5f) / 2f;
            } else {
                x = rightX + ((7.5f - rightX) / 2f);
            }
        } else {
            if (leftX >= 2.5f) {
                x = 0.5f + (leftX - 0.5f) / 2f;
            } else {
                x = rightX + ((7.5f - rightX) / 2f);
            }
        }
        platformManagementSystem.createPlatform(x, type1, angleEvaluator, 1f);
        meta.addPoints(x, type1);

        if (MathUtils.randomBoolean(0.8f)) {
            // This mirrors the left edge: the XSMALL platform's right edge touches 8.
            x = 8f - PlatformType.XSMALL.halfWidth;
            platformManagementSystem.createPlatform(x, PlatformType.XSMALL, angleEvaluator);
            meta.addPoint(8f - PlatformType.XSMALL.width);
            meta.addSpecialPoint(7.5f, y - 1f);
        } else {
            meta.addPoint(8f);
        }
        meta.convertPoints();
        return meta;
    }
}
