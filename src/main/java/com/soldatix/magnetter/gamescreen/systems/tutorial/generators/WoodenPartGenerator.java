/*
 * Builds a tutorial segment of single medium wooden platforms, each with a beacon above it, after
 * sending BREAK_WOODEN. Platform heights and tilts are read from PlatformAngleEvaluator, which
 * generatePoints refreshes at chosen heights. Beacons are placed from lastY directly, so beacon
 * heights follow lastY while platform heights follow the evaluator.
 */
package com.soldatix.magnetter.gamescreen.systems.tutorial.generators;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.entities.PickableItems;
import com.soldatix.magnetter.gamescreen.entities.platforms.WoodenPlatform;
import com.soldatix.magnetter.gamescreen.events.TutorMsgInfo;
import com.soldatix.magnetter.gamescreen.systems.tutorial.BasePartGenerator;

public class WoodenPartGenerator extends BasePartGenerator {

    public WoodenPartGenerator(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void beforeGeneration(Entity hero) {
        TutorMsgInfo.dispatch(ctx, TutorMsgInfo.Type.BREAK_WOODEN);
    }

    @Override
    public float generate(float lastY, PlatformAngleEvaluator angleEvaluator) {
        float x;
        // The platforms at x 2 and x 6 share this one generatePoints call, so both are read from
        // the same points even though lastY moves by 1 between them.
        angleEvaluator.generatePoints(lastY);
        x = 2f;
        createPlatform(x, ctx, angleEvaluator);
        createBeacon(x, lastY + 1f, ctx);
        lastY += 1f;
        x = 6f;
        createPlatform(x, ctx, angleEvaluator);
        // lastY was already raised by 1, so this beacon is at the same height as the previous one.
        createBeacon(x, lastY, ctx);
        lastY += 4f;
        x = 2f;
        angleEvaluator.generatePoints(lastY);
        createPlatform(x, ctx, angleEvaluator);
        createBeacon(x, lastY + 1f, ctx);
        lastY += 5f;
        x = 6f;
        angleEvaluator.generatePoints(lastY);
        createPlatform(x, ctx, angleEvaluator);
        createBeacon(x, lastY + 1f, ctx);
        lastY += 5f;
        x = 4f;
        angleEvaluator.generatePoints(lastY);
        createPlatform(x, ctx, angleEvaluator);
        createBeacon(x, lastY + 1f, ctx);
        lastY += 1f;
        // Trace from lastY 0: points generated at 0, 5, 10 and 15, beacons at 1, 1, 6, 11 and 16,
        // and 17 is returned.
        return lastY + 1f;
    }

    private void createBeacon(float x, float oldY, GameContext ctx) {
        Entity entity = PickableItems.createBeacon(x, oldY, ctx);
        ctx.getEngine().addEntity(entity);
    }

    /**
     * Angle and y come from whatever points the evaluator generated last, so generatePoints must
     * be called before each new row.
     */
    private void createPlatform(float x, GameContext ctx, PlatformAngleEvaluator angleEvaluator) {
        final PlatformType platformType = PlatformType.WOODEN_MEDIUM;
        float angle = angleEvaluator.getAngle(platformType, x);
        float y = angleEvaluator.getY(x);
        Entity entity = WoodenPlatform.create(x, y, angle, platformType, ctx);
        ctx.getEngine().addEntity(entity);
    }
}
