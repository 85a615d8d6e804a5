/*
 * Decides for a given height whether to place a medium cog at the left edge (x 0) or right edge (x
 * 8), adding it to the entity engine and recording it in the area metadata. The odds of placing
 * one grow with the distance fed through update, and reset starts them over.
 */
package com.soldatix.magnetter.gamescreen.common.platforms;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CogType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.entities.Cog;

public class CogGenerator {
    private static final float INITIAL_NO_COG_CHANCE = 0.8f;
    private static final float MIN_NO_COG_CHANCE = 0.65f;

    private float totalDistance = 0;

    public void update(float delta) {
        totalDistance += delta;
    }

    public void reset() {
        totalDistance = 0;
    }

    public void generateCog(GameContext ctx, PlatformAreaMeta platformAreaMeta, float y) {
        // The no-cog chance falls by 0.0015 per unit of distance: it is 0.74 at 40 and hits the
        // 0.65 floor at 100, after which 35% of calls place a cog.
        float chance = INITIAL_NO_COG_CHANCE - (0.5f * 0.6f * totalDistance * 0.005f);
        chance = Math.max(MIN_NO_COG_CHANCE, chance);

        if (MathUtils.randomBoolean(chance)) {
            return;
        }

        if (MathUtils.randomBoolean()) {
            ctx.getEngine().addEntity(Cog.create(0, y, CogType.MEDIUM, false, ctx));
            platformAreaMeta.addCog(0, y, CogType.MEDIUM.r, false);
        } else {
            ctx.getEngine().addEntity(Cog.create(8, y, CogType.MEDIUM, true, ctx));
            platformAreaMeta.addCog(8, y, CogType.MEDIUM.r, true);
        }
    }
}
