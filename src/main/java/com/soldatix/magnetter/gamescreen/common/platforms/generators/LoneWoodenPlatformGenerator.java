/*
 * Draws a wooden platform type from generatorUtil, centres it at a random x inside 0..8, records
 * the gaps on each side and puts a special point on the other half of the width.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;

/**
 * This generator adds a single wooden platform and a special point
 * on the opposite half of the level.
 */
public class LoneWoodenPlatformGenerator implements PlatformGenerator {
    private PlatformAreaMeta meta;

    public LoneWoodenPlatformGenerator() {
        this.meta = new PlatformAreaMeta();
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        meta.setY(y);

        PlatformType platformType = ctx.getUtils().generatorUtil.randomWooden();
        // The random left edge plus halfWidth keeps the whole platform within 0..8.
        float x = MathUtils.random(0f, 8f-platformType.width) + platformType.halfWidth;
        ctx.getSystems().platformManagementSystem.createPlatform(x, platformType, angleEvaluator, 0.2f);
        meta.addInterval(0f, x-platformType.halfWidth);
        meta.addInterval(platformType.halfWidth+x, 8f);

        // A centre right of 4 sends the point to 1..2.5; otherwise it goes to 5.5..7. A centre of
        // exactly 4 counts as the left half, so the point goes right.
        float specialX = (x > (8 / 2f))
            ? MathUtils.random(1f, 2.5f)
            : MathUtils.random(5.5f, 7f);
        // The point's height is jittered by up to 0.25 either way around the chunk's y.
        meta.addSpecialPoint(specialX, MathUtils.random(y - 0.25f, y + 0.25f));

        return meta;
    }

}
