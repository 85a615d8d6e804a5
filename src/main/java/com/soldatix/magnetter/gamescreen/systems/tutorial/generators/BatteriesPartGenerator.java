/*
 * Builds a tutorial segment of batteries to pick up, topped by a platform row that carries eggs.
 * beforeGeneration sends GRAB_BATTERIES and calls unloadSpell on the spell manager. generate
 * places four battery rows in a 1-2-2-1 pattern, OFFSET apart vertically. It then places three
 * flat platforms, each with a randomly chosen egg resting on it, and returns the height for the
 * next segment.
 */
package com.soldatix.magnetter.gamescreen.systems.tutorial.generators;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.juggling.JugglingItemInfo;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.entities.JugglingEgg;
import com.soldatix.magnetter.gamescreen.entities.PickableItems;
import com.soldatix.magnetter.gamescreen.entities.platforms.Platform;
import com.soldatix.magnetter.gamescreen.events.TutorMsgInfo;
import com.soldatix.magnetter.gamescreen.systems.tutorial.BasePartGenerator;

public class BatteriesPartGenerator extends BasePartGenerator {

    /**
     * Vertical gap between battery rows. It is also used as the x of the two single batteries,
     * which puts them at the centre column 4.
     */
    private static final float OFFSET = 4f;

    public BatteriesPartGenerator(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void beforeGeneration(Entity hero) {
        TutorMsgInfo.dispatch(ctx, TutorMsgInfo.Type.GRAB_BATTERIES);
        ctx.getSpellManager().unloadSpell();
    }

    @Override
    public float generate(float lastY, PlatformAngleEvaluator angleEvaluator) {
        // Trace from lastY 0: batteries at y 0, 4, 8 and 12, platforms at 16, and 25 is returned.
        createBattery(OFFSET, lastY, ctx);
        lastY += OFFSET;
        createBattery(1.5f, lastY, ctx);
        createBattery(6.5f, lastY, ctx);
        lastY += OFFSET;
        createBattery(3f, lastY, ctx);
        createBattery(5f, lastY, ctx);
        lastY += OFFSET;
        createBattery(OFFSET, lastY, ctx);
        lastY += OFFSET;
        createPlatform(PlatformType.LARGE, 1.53f, lastY, ctx);
        createPlatform(PlatformType.MEDIUM, 4f, lastY, ctx);
        createPlatform(PlatformType.LARGE, 6.47f, lastY, ctx);
        lastY += 9f;
        return lastY;
    }

    private void createBattery(float x, float oldY, GameContext ctx) {
        Entity entity = PickableItems.createBattery(x, oldY, ctx);
        ctx.getEngine().addEntity(entity);
    }

    private void createPlatform(PlatformType platformType, float x, float oldY, GameContext ctx) {
        Entity entity = Platform.create(platformType, x, oldY, 0f, ctx);
        ctx.getEngine().addEntity(entity);
        // getRandomEgg is called once per platform, so each of the three platforms gets its own
        // pick.
        JugglingItemInfo egg = ctx.getUtils().jugglingItems.getRandomEgg();
        // The egg is centred halfHeight plus 0.35 above the platform centre, which puts it just
        // above the platform's top edge. The platform entity is also passed to JugglingEgg.create
        // along with the egg info.
        entity = JugglingEgg.create(egg, x, oldY + platformType.halfHeight + 0.35f, 0f, entity, ctx);
        ctx.getEngine().addEntity(entity);
    }
}
