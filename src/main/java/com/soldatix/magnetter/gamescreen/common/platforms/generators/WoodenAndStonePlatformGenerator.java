/*
 * Places one stone platform at a random x on a single level, then one wooden platform inside a
 * free gap beside it. The other gap is stored directly, and the chosen gap is stored as points
 * that convertPoints splits around the wooden platform.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class WoodenAndStonePlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta = new PlatformAreaMeta();

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float startY, PlatformAngleEvaluator angleEvaluator) {
        PlatformManagementSystem platformManagementSystem = ctx.getSystems().platformManagementSystem;

        meta.setY(startY);

        PlatformType type = ctx.getUtils().generatorUtil.randomStone();
        float midX = MathUtils.random(0f, 8f - type.width) + type.halfWidth;
        platformManagementSystem.createPlatform(midX, type, angleEvaluator, 0.2f);

        meta.addSpecialPointUnderPlatform(midX, angleEvaluator.getY(midX), type);

        // If the gap left of the stone is under 2 wide, it is stored as is and the wooden platform
        // goes in the gap to the right. Otherwise the right gap is stored and the wooden platform
        // goes on the left.
        float firstIntStart = 0;
        float firstIntEnd = midX - type.halfWidth;
        if (firstIntEnd < 2) {
            meta.addInterval(firstIntStart, firstIntEnd);
            meta.addPoint(midX + type.halfWidth);
            meta.addPoint(8f);
            firstIntStart = midX + type.halfWidth;
            firstIntEnd = 8f;
        } else {
            meta.addInterval(midX + type.halfWidth, 8f);
            meta.addPoint(firstIntEnd);
            meta.addPoint(firstIntStart);
        }

        type = ctx.getUtils().generatorUtil.randomWooden();
        midX = MathUtils.random(firstIntStart + type.halfWidth, firstIntEnd - type.halfWidth);
        platformManagementSystem.createPlatform(midX, type, angleEvaluator, 0.4f);

        meta.addPoints(midX, type);
        // Sorting pairs the gap ends with the wooden platform's edges. For example, gap 0 to 4 and
        // a wooden platform over 1.5 to 2.5 give free intervals 0 to 1.5 and 2.5 to 4.
        meta.convertPoints();

        return meta;
    }
}
