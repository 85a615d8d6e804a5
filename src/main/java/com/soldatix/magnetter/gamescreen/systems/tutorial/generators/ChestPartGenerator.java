/*
 * Builds a tutorial segment where chests sit on medium wooden platforms, with beacon rows between
 * the chest rows, after sending HIT_CHEST. Chest rows hold 1, 2 and 1 chests, and beacon rows hold
 * 1, 2, 2 and 1 beacons, with rows separated by OFFSET. Before each chest row, generatePoints is
 * called at the current lastY. The platform's y and angle for each x are then read from the
 * evaluator, so both platforms of the same row come from one set of points.
 */
package com.soldatix.magnetter.gamescreen.systems.tutorial.generators;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.entities.Chest;
import com.soldatix.magnetter.gamescreen.entities.PickableItems;
import com.soldatix.magnetter.gamescreen.entities.platforms.WoodenPlatform;
import com.soldatix.magnetter.gamescreen.events.TutorMsgInfo;
import com.soldatix.magnetter.gamescreen.systems.tutorial.BasePartGenerator;

public class ChestPartGenerator extends BasePartGenerator {

    /**
     * Vertical step between rows. The method takes seven steps, so lastY 0 returns 25.9.
     */
    private static final float OFFSET = 3.7f;

    public ChestPartGenerator(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void beforeGeneration(Entity hero) {
        TutorMsgInfo.dispatch(ctx, TutorMsgInfo.Type.HIT_CHEST);
    }

    @Override
    public float generate(float lastY, PlatformAngleEvaluator angleEvaluator) {
        angleEvaluator.generatePoints(lastY);
        createPlatformWithChest(4f, ctx, angleEvaluator);
        lastY += OFFSET;
        createBeacon(4f, lastY, ctx);
        lastY += OFFSET;
        createBeacon(2.5f, lastY, ctx);
        createBeacon(6.5f, lastY, ctx);
        lastY += OFFSET;
        angleEvaluator.generatePoints(lastY);
        createPlatformWithChest(2f, ctx, angleEvaluator);
        createPlatformWithChest(6f, ctx, angleEvaluator);
        lastY += OFFSET;
        createBeacon(3f, lastY, ctx);
        createBeacon(5f, lastY, ctx);
        lastY += OFFSET;
        angleEvaluator.generatePoints(lastY);
        createPlatformWithChest(4f, ctx, angleEvaluator);
        lastY += OFFSET;
        createBeacon(4f, lastY, ctx);
        lastY += OFFSET;
        return lastY;
    }

    private void createBeacon(float x, float oldY, GameContext ctx) {
        Entity entity = PickableItems.createBeacon(x, oldY, ctx);
        ctx.getEngine().addEntity(entity);
    }

    /**
     * The platform's height comes from angleEvaluator.getY, not from lastY, so it follows the last
     * generatePoints call. For that reason generatePoints must precede this call for each new row.
     */
    private void createPlatformWithChest(float x, GameContext ctx, PlatformAngleEvaluator angleEvaluator) {
        // The halfHeight of this type also sets how far above the platform centre the chest goes.
        final PlatformType platformType = PlatformType.WOODEN_MEDIUM;
        float angle = angleEvaluator.getAngle(platformType, x);
        float y = angleEvaluator.getY(x);
        Entity platform = WoodenPlatform.create(x, y, angle, platformType, ctx);
        ctx.getEngine().addEntity(platform);
        // The chest centre is raised by the platform's halfHeight plus Chest.HALF_HEIGHT, so its
        // base meets the platform top. It takes the platform's angle and is given the platform
        // entity.
        Entity chest = Chest.create(x, y + platformType.halfHeight + Chest.HALF_HEIGHT, angle, platform, ctx);
        ctx.getEngine().addEntity(chest);
    }
}
