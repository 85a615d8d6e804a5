/*
 * Stacks the given number of levels 2.4 apart, each holding one to three wooden platforms. Each
 * level splits the 0 to 8 width into equal slices with one platform per slice. Points at 0 and 8
 * bracket the platform edges, so convertPoints turns them into the gaps between platforms.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformEmptyIntervals;

public class WoodenHeavenPlatformGenerator implements PlatformGenerator {

    private static final float STEP = 2.4f;
    private static final float ITEM_CHANCE = 0.35f;
    private static final float PLATFORM_PADDING = 0.1f;

    private PlatformAreaMeta meta;

    public WoodenHeavenPlatformGenerator(int size) {
        // Sizes below 1 are rejected, since the meta needs at least one level.
        if (size < 1)
            throw new IllegalStateException("Size must be greater than 1. Got: " + size);
        meta = new PlatformAreaMeta(size);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float startY, PlatformAngleEvaluator angleEvaluator) {
        float y = startY;
        for (int i = 0; i < meta.intervalLevels.size; ++i) {
            angleEvaluator.generatePoints(y);
            PlatformEmptyIntervals current = meta.intervalLevels.get(i);
            current.y = y;
            current.addPoint(0);
            final int platformsAmount = MathUtils.random(1, 3);
            for (int j = 0; j < platformsAmount; ++j) {
                final PlatformType platformType = ctx.getUtils().generatorUtil.randomWooden();
                // With two platforms the slices are 0 to 4 and 4 to 8. Each center stays at least
                // half the platform width plus 0.1 from its slice ends, so neighbours never touch.
                final float startX = j * 8f / platformsAmount + platformType.halfWidth + PLATFORM_PADDING;
                final float endX = (j + 1) * 8f / platformsAmount - platformType.halfWidth - PLATFORM_PADDING;
                final float x = MathUtils.random(startX, endX);
                ctx.getSystems().platformManagementSystem.createPlatform(x, platformType, angleEvaluator,
                        ITEM_CHANCE);
                current.addPoints(x, platformType);
            }
            current.addPoint(8f);

            current.convertPoints();

            y += STEP;
        }
        // Height spans the first to the last level, so three levels give 4.8 and one level gives
        // 0.
        meta.generatedHeight = (meta.intervalLevels.size - 1) * STEP;

        return meta;
    }
}
