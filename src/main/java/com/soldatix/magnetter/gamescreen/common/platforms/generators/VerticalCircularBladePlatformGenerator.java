/*
 * Builds a two-level area with a circular blade riding a sliding track up the middle. Each level
 * gets a large platform and a small one, and the top level mirrors the bottom one left to right.
 * The evaluator is regenerated for each level's y before that level's platforms are made. Free
 * gaps, two special points, the track, the blade and a danger sign follow. The meta built once in
 * the constructor is refilled and returned on each call.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.entities.CircularBlade;
import com.soldatix.magnetter.gamescreen.entities.DangerSign;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class VerticalCircularBladePlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta;

    /**
     * Difficulty multipliers are fixed once per generator from three values by
     * GameUtil.chooseByComplexity: trackHeightK shortens the track and velK speeds up the blade.
     */
    private float trackHeightK;
    private float velK;

    public VerticalCircularBladePlatformGenerator() {
        meta = new PlatformAreaMeta(2);
        meta.cogGenerationAllowed = false;

        trackHeightK = GameUtil.chooseByComplexity(1f, 0.9f, 0.75f);
        velK = GameUtil.chooseByComplexity(1f, 1.1f, 1.25f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        final float trackHeightRaw = MathUtils.random(5f, 6f);
        final float trackHeight = trackHeightRaw * trackHeightK;
        final float trackYOffset = 1f;

        // Area height is the track plus a margin of 1 above and below. For example, raw 5.5 with
        // trackHeightK 0.9 gives 4.95 and a height of 6.95, which is also the top level's offset
        // from y.
        meta.generatedHeight = trackYOffset + trackHeight + trackYOffset;

        PlatformManagementSystem platformManagementSystem = ctx.getSystems().platformManagementSystem;

        PlatformType botSmallType = (MathUtils.randomBoolean() ? PlatformType.SMALL : PlatformType.LSMALL);
        PlatformType topSmallType = (MathUtils.randomBoolean() ? PlatformType.SMALL : PlatformType.LSMALL);

        // The bottom large platform sits 1.75 in from the left or right edge and the top one is
        // mirrored, so with firstRight they are at 6.25 and 1.75.
        float botLargePlatformX = 1.75f;
        final boolean firstRight = MathUtils.randomBoolean();
        if (firstRight) botLargePlatformX = 8f - botLargePlatformX;
        float topLargePlatformX = 8f - botLargePlatformX;

        // Each small platform sits beside its large one, toward the middle. The distance between
        // their centers is both half widths plus a gap of 0.2 to 0.3, so the two never overlap.
        float botPlOffset = PlatformType.LARGE.halfWidth + botSmallType.halfWidth + MathUtils.random(0.2f, 0.3f);
        float topPlOffset = PlatformType.LARGE.halfWidth + topSmallType.halfWidth + MathUtils.random(0.2f, 0.3f);
        float botSmallPlatformX = firstRight ? botLargePlatformX - botPlOffset : botLargePlatformX + botPlOffset;
        float topSmallPlatformX = firstRight ? topLargePlatformX + topPlOffset : topLargePlatformX - topPlOffset;

        angleEvaluator.generatePoints(y);
        platformManagementSystem.createPlatform(botLargePlatformX, PlatformType.LARGE,
                angleEvaluator, 0.2f);
        platformManagementSystem.createPlatform(botSmallPlatformX, botSmallType, angleEvaluator);

        angleEvaluator.generatePoints(y + meta.generatedHeight);
        platformManagementSystem.createPlatform(topLargePlatformX, PlatformType.LARGE,
                angleEvaluator, 0.2f);
        platformManagementSystem.createPlatform(topSmallPlatformX, topSmallType, angleEvaluator, 0.2f);

        meta.setY(0, y);
        meta.setY(1, y + meta.generatedHeight);
        // Only the outer side past each small platform is stored as empty, since the middle is
        // left to the blade. With firstRight that is left of the bottom small platform and right
        // of the top one.
        if (firstRight) {
            meta.addInterval(0, 0f, botSmallPlatformX - botSmallType.halfWidth);
            meta.addInterval(1, topSmallPlatformX + topSmallType.halfWidth, 8f);
        } else {
            meta.addInterval(0, botSmallPlatformX + botSmallType.halfWidth, 8f);
            meta.addInterval(1, 0f, topSmallPlatformX - topSmallType.halfWidth);
        }

        final float velocity = MathUtils.random(2f, 2.5f) * velK;
        final float xOffset = MathUtils.random(-0.5f, 0.5f);
        // The track starts 1 above y near the middle, and its two points have opposite x offsets,
        // so it leans by up to 0.5 either way over its height.
        Entity track = SlidingTrack.create(MathUtils.random(3.75f, 4.25f), y + trackYOffset,
                velocity, Array.with(new Vector2(xOffset, 0), new Vector2(-xOffset, trackHeight)), false, ctx);
        Entity blade = CircularBlade.create(4f, y, track, ctx);
        ctx.getEngine().addEntity(track);
        ctx.getEngine().addEntity(blade);

        final float leftSpecPointX = MathUtils.random(0.75f, 1.25f);
        final float rightSpecPointX = MathUtils.random(6.75f, 7.25f);
        meta.addSpecialPoint(firstRight ? rightSpecPointX : leftSpecPointX, y
                + 2
                + MathUtils.random(0.5f));
        meta.addSpecialPoint(firstRight ? leftSpecPointX : rightSpecPointX,
                y + meta.generatedHeight - 2
                - MathUtils.random(0.5f));

        Entity dangerSign = firstRight ? DangerSign.leftArrow(ctx, y) : DangerSign.rightArrow(ctx, y);
        ctx.getEngine().addEntity(dangerSign);

        return meta;
    }
}
