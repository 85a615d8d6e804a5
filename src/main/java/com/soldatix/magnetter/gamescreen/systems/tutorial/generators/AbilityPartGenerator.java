/*
 * Builds a tutorial segment whose beforeGeneration sends the USE_ABILITY tutor message and calls
 * reloadSpell on the spell manager. Its generate lays one flat row of three platforms at the
 * incoming height and returns the height for the next segment.
 */
package com.soldatix.magnetter.gamescreen.systems.tutorial.generators;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.entities.platforms.Platform;
import com.soldatix.magnetter.gamescreen.events.TutorMsgInfo;
import com.soldatix.magnetter.gamescreen.systems.tutorial.BasePartGenerator;

public class AbilityPartGenerator extends BasePartGenerator {

    public AbilityPartGenerator(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void beforeGeneration(Entity hero) {
        TutorMsgInfo.dispatch(ctx, TutorMsgInfo.Type.USE_ABILITY);
        ctx.getSpellManager().reloadSpell();
    }

    @Override
    public float generate(float lastY, PlatformAngleEvaluator angleEvaluator) {
        // All three platforms sit at lastY with zero angle. Their x values 1.53, 4 and 6.47 are
        // symmetric about 4, at 4 − 2.47, 4 and 4 + 2.47.
        createPlatform(PlatformType.LARGE, 1.53f, lastY, ctx);
        createPlatform(PlatformType.MEDIUM, 4f, lastY, ctx);
        createPlatform(PlatformType.LARGE, 6.47f, lastY, ctx);
        // Leaves a 9-unit gap above the row, so lastY 10 returns 19.
        lastY += 9f;
        return lastY;
    }

    private void createPlatform(PlatformType platformType, float x, float oldY, GameContext ctx) {
        Entity entity = Platform.create(platformType, x, oldY, 0f, ctx);
        ctx.getEngine().addEntity(entity);
    }
}
