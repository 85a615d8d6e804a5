/*
 * Builds a stack of cog levels that alternate sides, each topped by a row of straight platforms,
 * with an opening row below the first cog and a danger sign at the start. Two random flips decide
 * the level count (2 or 3) and the starting side. createLevel adds a cog and calls
 * createPlatforms, which calls createPlatform once per slot. The meta field is the same instance
 * returned on every call.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CogType;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.entities.Cog;
import com.soldatix.magnetter.gamescreen.entities.DangerSign;

public class CogLinesPlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta = new PlatformAreaMeta();

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        meta.setY(y);

        final int levels;
        if (MathUtils.randomBoolean()) levels = 2;
        else levels = 3;

        // Height reaches the top platform row: 2 levels give 7 and 3 levels give 9.5.
        meta.generatedHeight = 4.5f + ((levels - 1) * 2.5f);

        boolean left = MathUtils.randomBoolean();

        // Creating danger sign
        if (left) ctx.getEngine().addEntity(DangerSign.rightCog(ctx, y-0.5f));
        else ctx.getEngine().addEntity(DangerSign.leftCog(ctx, y-0.5f));

        // The opening row at y+2 always gets its outer platform (empty chance 0). Cogs then start
        // at y+3 and repeat every 2.5; with y 0 and three levels, cogs sit at 3, 5.5 and 8, with
        // rows at 4.5, 7 and 9.5.
        float levelY = y + 2f;
        createPlatforms(left, levelY, 0, angleEvaluator, ctx);
        levelY+=1;

        for (int i = 0; i < levels; i++) {
            if (!left) left = true;
            else left = false;

            createLevel(left, levelY, angleEvaluator, ctx);
            levelY += 2.5f;
        }

        return meta;
    }

    private void createLevel(boolean leftSide, float y, PlatformAngleEvaluator angleEvaluator, GameContext ctx) {
        // The cog sits on the screen edge, x 0 or 8, with its platform row 1.5 above it.
        ctx.getEngine().addEntity(Cog.create(leftSide ? 0 : 8, y, CogType.MEDIUM, leftSide, ctx));
        createPlatforms(leftSide, y + 1.5f, 0.15f, angleEvaluator, ctx);
    }

    private void createPlatforms(boolean left, float y, float emptyChance, PlatformAngleEvaluator angleEvaluator, GameContext ctx) {
        // An inner small platform, a medium one at 4, and an outer small one that is replaced by a
        // special point with probability emptyChance.
        createPlatform(PlatformType.SMALL, left ? 2.25f : 5.75f, y, angleEvaluator, ctx);
        createPlatform(PlatformType.MEDIUM, 4, y, angleEvaluator, ctx);
        if (MathUtils.randomBoolean(emptyChance)) {
            meta.addSpecialPoint(left ? 0.75f : 7.25f, y);
        } else {
            createPlatform(PlatformType.SMALL, left ? 0.75f : 7.25f, y, angleEvaluator, ctx);
        }
    }

    private void createPlatform(PlatformType platformType, float x, float y, PlatformAngleEvaluator angleEvaluator, GameContext ctx) {
        // Straight points are set for this y before every platform, and each platform gets 0.1 as
        // its last argument.
        angleEvaluator.generateStraightPoints(y);
        ctx.getSystems().platformManagementSystem.createPlatform(x, platformType, angleEvaluator, 0.1f);
    }
}
