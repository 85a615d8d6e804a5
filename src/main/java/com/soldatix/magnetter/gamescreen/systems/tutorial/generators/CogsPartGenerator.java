/*
 * Builds a tutorial segment of three platform rows with cogs and beacons between them, after
 * sending BOUNCE_COGS. Each row pairs an XLARGE platform with a MEDIUM one. Between rows, a medium
 * cog sits at one screen edge and a beacon near the opposite side. A left-cog danger sign is added
 * below everything else. Spacing uses varying fixed steps rather than one constant, and each
 * entity is added to the engine as soon as it is built.
 */
package com.soldatix.magnetter.gamescreen.systems.tutorial.generators;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CogType;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.entities.Cog;
import com.soldatix.magnetter.gamescreen.entities.DangerSign;
import com.soldatix.magnetter.gamescreen.entities.PickableItems;
import com.soldatix.magnetter.gamescreen.entities.platforms.Platform;
import com.soldatix.magnetter.gamescreen.events.TutorMsgInfo;
import com.soldatix.magnetter.gamescreen.systems.tutorial.BasePartGenerator;

public class CogsPartGenerator extends BasePartGenerator {

    public CogsPartGenerator(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void beforeGeneration(Entity hero) {
        TutorMsgInfo.dispatch(ctx, TutorMsgInfo.Type.BOUNCE_COGS);
    }

    @Override
    public float generate(float lastY, PlatformAngleEvaluator angleEvaluator) {
        // The sign is placed 2.25 below lastY, lower than any other entity in this segment.
        ctx.getEngine().addEntity(DangerSign.leftCog(ctx, lastY - 2.25f));
        // Trace from lastY 0: beacon at 0, platforms at 0.5, cog at 2, beacon at 3, platforms at
        // 4.75, cog at 6, beacon at 7, platforms at 8.75, and 12.75 is returned.
        createBeacon(0.75f, lastY, ctx);
        lastY += 0.5f;
        createPlatform(6f, lastY, ctx);
        createPlatform(PlatformType.MEDIUM, 3f, lastY, ctx);
        lastY += 1.5f;
        // This cog at x 0 passes false. The later one at x 8 passes true, so the flag matches the
        // side the cog is placed on.
        createCog(0f, lastY, false, ctx);
        lastY += 1f;
        createBeacon(7f, lastY, ctx);
        lastY += 1.75f;
        createPlatform(2f, lastY, ctx);
        createPlatform(PlatformType.MEDIUM, 5f, lastY, ctx);
        lastY += 1.25f;
        createCog(8f, lastY, true, ctx);
        lastY += 1f;
        createBeacon(1f, lastY, ctx);
        lastY += 1.75f;
        createPlatform(4f, lastY, ctx);
        createPlatform(PlatformType.MEDIUM, 7f, lastY, ctx);
        lastY += 4.0f;
        return lastY;
    }

    private void createCog(float x, float oldY, boolean right, GameContext ctx) {
        ctx.getEngine().addEntity(Cog.create(x, oldY, CogType.MEDIUM, right, ctx));
    }

    private void createBeacon(float x, float oldY, GameContext ctx) {
        Entity entity = PickableItems.createBeacon(x, oldY, ctx);
        ctx.getEngine().addEntity(entity);
    }

    private void createPlatform(PlatformType platformType, float x, float oldY, GameContext ctx) {
        Entity entity = Platform.create(platformType, x, oldY, 0f, ctx);
        ctx.getEngine().addEntity(entity);
    }

    /**
     * This two-argument overload defaults to XLARGE, the wider platform of each row.
     */
    private void createPlatform(float x, float oldY, GameContext ctx) {
        createPlatform(PlatformType.XLARGE, x, oldY, ctx);
    }
}
