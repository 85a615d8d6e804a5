/*
 * Builds one platform area of width 8 with a small cannon-carrying platform near the middle and,
 * each with 75% chance, a wooden platform at either edge. The cannon fires 10–40 degrees above the
 * horizontal toward a random side, and a special-item point is placed high on that side, with a
 * second one above the centre half the time. Boundary points go to a PlatformAreaMeta field that
 * is reused and returned on every call.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.entities.StaticCannon;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class CenteredCannonPlatformGenerator implements PlatformGenerator {
    /**
     * Passed as the last argument when creating the two edge platforms.
     */
    private static final float itemChanceOnPlatform = 0.4f;

    private PlatformAreaMeta meta = new PlatformAreaMeta();

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        PlatformManagementSystem platformManagementSystem = ctx.getSystems().platformManagementSystem;

        final float dist = 8f;
        meta.setY(y);

        PlatformType platformType;
        float x;

        {//--- Small platform ---
            platformType = PlatformType.WOODEN_SMALL;

            if (MathUtils.randomBoolean(0.75f)) {
                // The left platform is centred between halfWidth and halfWidth + 0.5, and its
                // right edge (x + halfWidth) is recorded; without it the point is 0.
                x = platformType.halfWidth + MathUtils.random(0.5f);

                platformManagementSystem.createPlatform(x, platformType, angleEvaluator, itemChanceOnPlatform);
                meta.addPoint(platformType.halfWidth + x);

            } else {
                meta.addPoint(0);
            }
        }

        { // Cannon mount small platform
            // Points 3 and 5 bracket the cannon platform, which is centred between 3.75 and 4.25.
            meta.addPoint(3f);
            boolean leftDirection = MathUtils.randomBoolean();

            x = 3.75f + MathUtils.random(0.5f);
            float direction = 10f + MathUtils.random(30f);
            // Example: a roll of 25 gives 25 degrees (right), or 180 − 25 = 155 when facing left.
            if (leftDirection) direction = 180f - direction;
            Entity platform = platformManagementSystem.createPlatform(x, PlatformType.SMALL, angleEvaluator,
                    PlatformManagementSystem.PlatformItemType.CUSTOM);
            // The cannon sits 0.5 above the platform's y.
            Entity cannon = StaticCannon.create(x, 0.5f + y, direction, 1, true, ctx);
            EntityUtils.addCannonToPlatformItems(cannon, platform);
            ctx.getEngine().addEntity(cannon);
            meta.addPoint(5f);

            if (MathUtils.randomBoolean(0.75f)) {
                // Mirror of the left platform: its left edge x − halfWidth is recorded, or 8 when
                // it is absent.
                x = dist - platformType.halfWidth - MathUtils.random(0.5f);

                platformManagementSystem.createPlatform(x, platformType, angleEvaluator, itemChanceOnPlatform);
                meta.addPoint(x - platformType.halfWidth);

            } else {
                meta.addPoint(8f);
            }

            // Called after all boundary points are recorded and before special points are added.
            meta.convertPoints();

            {//--- Special item points ---
                // The point goes on the side the cannon faces: x 0.5–1.5 when aimed left, 6.5–7.5
                // when aimed right, 1.6 above y.
                if (leftDirection) {
                    x = MathUtils.random(0.5f, 1.5f);
                } else {
                    x = MathUtils.random(6.5f, 7.5f);
                }
                meta.addSpecialPoint(x, 1.6f + y);

                if (MathUtils.randomBoolean()) {
                    meta.addSpecialPoint(4f, 1.8f + y);
                }
            }
        }

        return meta;
    }
}
