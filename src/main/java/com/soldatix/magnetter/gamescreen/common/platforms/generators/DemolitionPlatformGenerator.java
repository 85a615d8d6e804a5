/*
 * Builds a wooden row at y and a stone row HEIGHT above it, with dynamite barrels on the wooden
 * platforms when progress bonuses unlock them. Both paths place one random wooden platform in each
 * half of the 0–8 width, record the wooden row's points and convert them. They then place up to
 * three LARGE stone platforms at fixed thirds, with a special point under each. The barrel path
 * drops each stone slot independently and adds a danger sign only when none is dropped, while the
 * other path always drops exactly one. Both fill and return the same two-level meta field.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.gamescreen.entities.DangerSign;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

/** Generates two levels of platforms, with dynamite barrels on the lower one when available. */
public class DemolitionPlatformGenerator implements PlatformGenerator {

    /**
     * Vertical gap between the wooden and stone rows, also reported as generatedHeight.
     */
    private static final float HEIGHT = 4;
    /**
     * Minimum gap kept between a wooden platform and the edges of its half.
     */
    private static final float PAD = 0.1f;

    private PlatformAreaMeta meta = new PlatformAreaMeta(2);

    public DemolitionPlatformGenerator() {
        // Set once here; neither path changes it.
        meta.cogGenerationAllowed = false;
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        // Without barrels, the wooden row uses a plain item chance and the stone row gets exactly
        // one gap.
        if (!ctx.getDataProvider().getProgressBonuses().hasDynamiteBarrels) {
            return createWithoutBarrels(ctx, y, angleEvaluator);
        }

        //Creating platforms with barrels
        {
            PlatformEmptyIntervals woodenLevel = meta.intervalLevels.get(0);
            woodenLevel.y = y;
            // Points 0 and 8 bound the row, and each platform's span is recorded between them in
            // left-to-right order before convertPoints.
            woodenLevel.addPoint(0);

            // Platform with barrel on left side
            {
                PlatformType platformType = ctx.getUtils().generatorUtil.randomWooden();
                // Keeps the platform inside 0–4 with PAD on both sides: halfWidth 1 gives x
                // between 1.1 and 2.9.
                float startX = platformType.halfWidth + PAD;
                float endX = 4 - platformType.halfWidth - PAD;
                float x = MathUtils.random(startX, endX);
                // Each wooden platform on this path carries a dynamite barrel.
                ctx.getSystems().platformManagementSystem.createPlatform(x, platformType, angleEvaluator, PlatformManagementSystem.PlatformItemType.DYNAMITE_BARREL);
                woodenLevel.addPoints(x, platformType);
            }

            // Platform with barrel on right side
            {
                PlatformType platformType = ctx.getUtils().generatorUtil.randomWooden();
                // The same fit for the right half, 4–8: halfWidth 1 gives x between 5.1 and 6.9.
                float startX = 4 + platformType.halfWidth + PAD;
                float endX = 8 - platformType.halfWidth - PAD;
                float x = MathUtils.random(startX, endX);
                ctx.getSystems().platformManagementSystem.createPlatform(x, platformType, angleEvaluator, PlatformManagementSystem.PlatformItemType.DYNAMITE_BARREL);
                woodenLevel.addPoints(x, platformType);
            }

            woodenLevel.addPoint(8);
            woodenLevel.convertPoints();
        }

        // Creating second level of stone platforms
        {
            PlatformEmptyIntervals stoneLevel = meta.intervalLevels.get(1);
            stoneLevel.y = y + HEIGHT;

            // One evaluator setup serves all three stone platforms on this row.
            angleEvaluator.generatePoints(stoneLevel.y);

            boolean hasEmptySpan = false;
            PlatformType platformType = PlatformType.LARGE;
            for (int i = 0; i < 3; i++) {
                // Each slot is skipped with a 10% chance, so anywhere from zero to three can be
                // missing.
                if (MathUtils.randomBoolean(0.1f)) {
                    hasEmptySpan = true;
                } else {
                    // Slot centers are spaced by 8/3: about 1.33, 4 and 6.67.
                    float x = (i + .5f) * 8 / 3f;
                    ctx.getSystems().platformManagementSystem.createPlatform(x, platformType, angleEvaluator, 0.15f);
                    // The point lies within 0.5 of the platform center and 1 to 1.15 below the
                    // stone row.
                    meta.addSpecialPoint(MathUtils.random(x - 0.5f, x + 0.5f), stoneLevel.y - MathUtils.random(1, 1.15f));
                }
            }

            // The sign at y-2 is added only when all three stone platforms exist.
            if (!hasEmptySpan) {
                Entity dynamiteSign = DangerSign.dynamite(ctx, y-2);
                ctx.getEngine().addEntity(dynamiteSign);
            }

        }
        meta.generatedHeight = HEIGHT;
        return meta;
    }

    private PlatformAreaMeta createWithoutBarrels(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        //Creating platforms without barrels
        {
            PlatformEmptyIntervals woodenLevel = meta.intervalLevels.get(0);
            woodenLevel.y = y;

            // Each wooden platform gets 0.3 as its item chance.
            float itemChance = 0.3f;
            woodenLevel.addPoint(0);

            // Platform with item on left side
            {
                PlatformType platformType = ctx.getUtils().generatorUtil.randomWooden();
                float startX = platformType.halfWidth + PAD;
                float endX = 4 - platformType.halfWidth - PAD;
                float x = MathUtils.random(startX, endX);

                ctx.getSystems().platformManagementSystem.createPlatform(x, platformType, angleEvaluator, itemChance);
                woodenLevel.addPoints(x, platformType);
            }

            // Platform with item on right side
            {
                PlatformType platformType = ctx.getUtils().generatorUtil.randomWooden();
                float startX = 4 + platformType.halfWidth + PAD;
                float endX = 8 - platformType.halfWidth - PAD;
                float x = MathUtils.random(startX, endX);

                ctx.getSystems().platformManagementSystem.createPlatform(x, platformType, angleEvaluator, itemChance);
                woodenLevel.addPoints(x, platformType);
            }

            woodenLevel.addPoint(8);
            woodenLevel.convertPoints();
        }

        // Creating second level of stone platforms
        {
            PlatformEmptyIntervals stoneLevel = meta.intervalLevels.get(1);
            stoneLevel.y = y + HEIGHT;

            angleEvaluator.generatePoints(stoneLevel.y);

            // Exactly one of the three slots stays empty, chosen uniformly.
            int emptyIndex = MathUtils.random(0, 2);
            PlatformType platformType = PlatformType.LARGE;
            for (int i = 0; i < 3; i++) {
                if (i == emptyIndex) continue;
                // Same slot centers as the barrel path: about 1.33, 4 and 6.67.
                float x = (i + .5f) * 8 / 3f;
                ctx.getSystems().platformManagementSystem.createPlatform(x, platformType, angleEvaluator, 0.15f);
                meta.addSpecialPoint(MathUtils.random(x - 0.5f, x + 0.5f), stoneLevel.y - MathUtils.random(1, 1.15f));
            }
        }

        meta.generatedHeight = HEIGHT;
        return meta;
    }

}
