/*
 * Builds a tutorial segment of six rows of flat platforms and beacons, after sending the
 * DEADLY_ROCKS tutor message. The rows are spaced Y_OFFSET apart, and each row mixes platform
 * sizes and x positions with beacons placed in the gaps between them. Every entity is created and
 * added to the engine immediately, and the height for the next segment is returned.
 */
package com.soldatix.magnetter.gamescreen.systems.tutorial.generators;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.entities.PickableItems;
import com.soldatix.magnetter.gamescreen.entities.platforms.Platform;
import com.soldatix.magnetter.gamescreen.events.TutorMsgInfo;
import com.soldatix.magnetter.gamescreen.systems.tutorial.BasePartGenerator;

public class DeadlyRocksPartGenerator extends BasePartGenerator {

    /**
     * Row spacing. The first step is taken before anything is placed, so no entity sits at the
     * incoming lastY.
     */
    private static final float Y_OFFSET = 4.5f;

    public DeadlyRocksPartGenerator(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void beforeGeneration(Entity hero) {
        TutorMsgInfo.dispatch(ctx, TutorMsgInfo.Type.DEADLY_ROCKS);
    }

    @Override
    public float generate(float lastY, PlatformAngleEvaluator angleEvaluator) {
        // Trace from lastY 0: rows at 4.5, 9, 13.5, 18, 22.5 and 27, and 36 is returned.
        lastY += Y_OFFSET;
        createPlatform(PlatformType.LARGE, 2f, lastY, ctx);
        createBeacon(6f, lastY, ctx);
        lastY += Y_OFFSET;
        createPlatform(PlatformType.LARGE, 5f, lastY, ctx);
        createBeacon(1.6f, lastY, ctx);
        lastY += Y_OFFSET;
        createPlatform(PlatformType.MEDIUM, 4.3f, lastY, ctx);
        createBeacon(2.1f, lastY, ctx);
        createBeacon(6.5f, lastY, ctx);
        lastY += Y_OFFSET;
        createPlatform(PlatformType.MEDIUM, 1.3f, lastY, ctx);
        createPlatform(PlatformType.MEDIUM, 5.5f, lastY, ctx);
        // The two beacons sit 0.75 below and 0.75 above this row, in the gap between the medium
        // platforms at 1.3 and 5.5.
        createBeacon(3.5f, lastY - 0.75f, ctx);
        createBeacon(3.6f, lastY + 0.75f, ctx);
        lastY += Y_OFFSET;
        createPlatform(PlatformType.SMALL, 1f, lastY, ctx);
        createPlatform(PlatformType.SMALL, 7f, lastY, ctx);
        createBeacon(2.5f, lastY, ctx);
        createBeacon(5.5f, lastY, ctx);
        lastY += Y_OFFSET;
        createPlatform(PlatformType.LARGE, 2.4f, lastY, ctx);
        // The last row is staggered: the medium platform is 3 above the large one, and the beacon
        // sits halfway between, at 1.5. All of this lies within the closing 9-unit step.
        createPlatform(PlatformType.MEDIUM, 6.3f, lastY + 3f, ctx);
        createBeacon(4.2f, lastY + 1.5f, ctx);
        lastY += 9.0f;
        return lastY;
    }

    private void createBeacon(float x, float oldY, GameContext ctx) {
        final Entity entity = PickableItems.createBeacon(x, oldY, ctx);
        ctx.getEngine().addEntity(entity);
    }

    private void createPlatform(PlatformType platformType, float x, float lastY, GameContext ctx) {
        final Entity entity = Platform.create(platformType, x, lastY, 0f, ctx);
        ctx.getEngine().addEntity(entity);
    }
}
