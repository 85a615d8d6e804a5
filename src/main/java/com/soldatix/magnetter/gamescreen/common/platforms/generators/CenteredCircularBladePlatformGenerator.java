/*
 * Builds one platform area of width 8 around a circular blade riding a sliding track centred at x
 * = 4, with an extra-small platform at each edge on a 50% chance apiece. The track's width, tilt
 * and speed are random, the speed scaled by a factor chosen by game complexity when the generator
 * is created. Special-item points go above and below each edge platform that exists and always
 * above the blade's centre. The same PlatformAreaMeta field is reused and returned on every call.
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
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class CenteredCircularBladePlatformGenerator implements PlatformGenerator {
    private PlatformAreaMeta meta = new PlatformAreaMeta();

    /**
     * Read once at construction; one of 1, 1.15 or 1.3 depending on complexity.
     */
    private float velK = GameUtil.chooseByComplexity(1f, 1.15f, 1.3f);

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        PlatformManagementSystem platformManagementSystem = ctx.getSystems().platformManagementSystem;

        meta.setY(y);

        PlatformType platformType = PlatformType.XSMALL;

        {
            if (MathUtils.randomBoolean(0.5f)) {
                // The platform sits flush with the left edge; its right edge (its width) is
                // recorded, or 0 when absent.
                platformManagementSystem.createPlatform(platformType.halfWidth, platformType, angleEvaluator);
                meta.addPoint(platformType.width);

                {//--- Special item points ---
                    // Items are offered 1.2 below and 1.2 above the platform, near x = 0.5.
                    meta.addSpecialPoint(MathUtils.random(0.4f, 0.6f), y - 1.2f);
                    meta.addSpecialPoint(MathUtils.random(0.4f, 0.6f), y + 1.2f);
                }
            } else {
                meta.addPoint(0);
            }
        }

        {//--- Circular blade and its moving track ---
            float trackWidth = MathUtils.random(3.5f, 5.5f);
            // yOffset lies in (-0.5, 0.5], and the two endpoints use opposite offsets, so the
            // track is a straight segment symmetric about its position.
            float yOffset = 0.5f - MathUtils.random();
            // Example: a roll of 2.2 on HARD-like factor 1.3 gives 2.86.
            float velocity = MathUtils.random(2.0f, 2.5f) * velK;
            float trackPos = 4f;

            Entity track = SlidingTrack.create(trackPos, y, velocity,
                    Array.with(new Vector2(-trackWidth/2f, yOffset), new Vector2(trackWidth/2f, -yOffset)),
                    false, ctx);
            // The blade is created with a reference to the track entity; both are added to the
            // engine afterwards.
            Entity blade = CircularBlade.create(trackPos, y, track, ctx);

            ctx.getEngine().addEntity(track);
            ctx.getEngine().addEntity(blade);
        }

        {//--- Special item points ---
            // Always added, 1.15 above y near the track's centre.
            meta.addSpecialPoint(MathUtils.random(3.8f, 4.2f), y + 1.15f);
        }

        {
            if (MathUtils.randomBoolean(0.5f)) {
                // Mirror of the left platform, flush with x = 8; its left edge is recorded, or 8
                // when absent.
                platformManagementSystem.createPlatform(8f - platformType.halfWidth, platformType, angleEvaluator);
                meta.addPoint(8f - platformType.width);

                {//--- Special item points ---
                    meta.addSpecialPoint(MathUtils.random(7.4f, 7.6f), y - 1.2f);
                    meta.addSpecialPoint(MathUtils.random(7.4f, 7.6f), y + 1.2f);
                }
            } else {
                meta.addPoint(8f);
            }

            // No boundary point is recorded for the blade span, only the two edge values.
            meta.convertPoints();
        }

        return meta;
    }
}
