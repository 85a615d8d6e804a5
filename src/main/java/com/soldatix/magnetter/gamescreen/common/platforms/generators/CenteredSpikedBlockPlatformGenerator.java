/*
 * Lays out three rows of platforms on each side of a vertical sliding track that carries a spiked
 * block, alternating stone and wooden types so that each row has exactly one stone side. The
 * constructor picks a speed multiplier and the pool of stone platform types by difficulty.
 * generatePlatforms creates the track and block, runs createPlatforms for the left side and then
 * the right, and finally calls convertPoints on the three-level meta field, the same instance
 * returned on every call.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;
import com.soldatix.magnetter.gamescreen.entities.SpikedBlock;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

/**
 * Generates platforms on both sides of a spiked block sliding along a vertical track.
 */
public class CenteredSpikedBlockPlatformGenerator implements PlatformGenerator {

    /**
     * Stone types to draw from; the pool grows with difficulty, from XSMALL and LSMALL on EASY up
     * to MEDIUM on HARD.
     */
    private Array<PlatformType> stonePlatforms = new Array<>();
    /**
     * Sized for three interval levels, one per row of platforms.
     */
    private PlatformAreaMeta meta = new PlatformAreaMeta(3);

    private float velK;

    public CenteredSpikedBlockPlatformGenerator() {
        switch (App.inst().getDataProvider().getProgressBonuses().gameComplexity) {
            case EASY:
                velK = 1f;
                stonePlatforms.add(PlatformType.XSMALL);
                stonePlatforms.add(PlatformType.LSMALL);
                break;
            case MEDIUM:
                velK = 1.15f;
                stonePlatforms.add(PlatformType.XSMALL);
                stonePlatforms.add(PlatformType.LSMALL);
                stonePlatforms.add(PlatformType.SMALL);
                break;
            case HARD:
                velK = 1.3f;
                stonePlatforms.add(PlatformType.XSMALL);
                stonePlatforms.add(PlatformType.LSMALL);
                stonePlatforms.add(PlatformType.SMALL);
                stonePlatforms.add(PlatformType.MEDIUM);
                break;

            default: throw new IllegalStateException("Unknown complexity");
        }
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        PlatformManagementSystem pms = ctx.getSystems().platformManagementSystem;

        // Creating sliding track
        final float trackH = MathUtils.random(5f, 6f);
        // Reported height is the track length plus 0.15, e.g. 5.5 for a 5.35 track.
        meta.generatedHeight = trackH + .15f;
        final float xOffset = MathUtils.random(-0.5f, 0.5f);
        // The track sits at the center column 4, shifted by up to half a unit either way.
        float trackX = 4 + xOffset;

        float velocity = velK * MathUtils.random(2f, 2.25f);
        Entity track = SlidingTrack.create(trackX, y, velocity,
                Array.with(new Vector2(0, 0), new Vector2(0, trackH)),
                false, ctx);
        // Called before SpikedBlock.create receives the track, so the block is built on the
        // connector state this call sets.
        Mappers.SLIDING_TRACK.get(track).randomConnectorPosAndInvert();

        // Spiked block
        Entity block = SpikedBlock.create(0f, y, track, ctx);

        ctx.getEngine().addEntity(track);
        ctx.getEngine().addEntity(block);

        //Generating platforms
        final boolean leftPartStoneOdd = MathUtils.randomBoolean();

        // The left pass must run first because only it sets each interval level's y; the right
        // pass adds to the same levels.
        createPlatforms(ctx, meta, y, angleEvaluator, pms, trackH, leftPartStoneOdd, true);
        createPlatforms(ctx, meta, y, angleEvaluator, pms, trackH, !leftPartStoneOdd, false);

        meta.convertPoints();
        return meta;
    }

    /**
     * Places one platform per row on the given side, adds its free span to that row's interval
     * level, and adds a special point above each stone platform.
     */
    private void createPlatforms(GameContext ctx, PlatformAreaMeta meta, float y, PlatformAngleEvaluator angleEvaluator, PlatformManagementSystem pms, float trackH, boolean oddStone, boolean leftSide) {
        for (int i = 0; i < 3; i++) {
            // Centers each row in one third of the track: with y 10 and trackH 6, rows land at 11,
            // 13 and 15.
            float platformY = i * trackH / 3f + y + trackH / 3 / 2;

            // Deciding what type of platform to use
            boolean stoneType = false;
            if (oddStone) {
                // oddStone marks rows 0 and 2 as stone; otherwise only row 1 is.
                if (i % 2 == 0) stoneType = true;
            } else {
                if (i % 2 == 1) stoneType = true;
            }

            PlatformType plType;
            if (stoneType) {
                plType = stonePlatforms.random();
            } else {
                plType = ctx.getUtils().generatorUtil.randomWooden();
            }

            // Creating platform
            angleEvaluator.generatePoints(platformY);
            PlatformEmptyIntervals intervals = meta.intervalLevels.get(i);

            float x;
            if (leftSide) {
                // The left platform's outer edge sits 0.1–0.4 from x 0, and the free span runs
                // from its inner edge to 3.4; halfWidth 0.5 and offset 0.2 give x 0.7 and an
                // interval of 1.2–3.4.
                x = MathUtils.random(0.1f, 0.4f) + plType.halfWidth;
                intervals.y = platformY;
                intervals.addInterval(plType.halfWidth + x, 3.4f);
            } else {
                // Mirrors the left case from x 8; the interval runs from 4.6 to the platform's
                // inner edge.
                x = 8 - MathUtils.random(0.1f, 0.4f) - plType.halfWidth;
                intervals.addInterval(4.6f, x - plType.halfWidth);
            }

            // Stone platforms get item chance 0, wooden ones 0.2.
            pms.createPlatform(x, plType, angleEvaluator, stoneType ? 0 : 0.2f);

            if (stoneType) {
                // The point sits 0.9 above the row, shifted 0.1 from the platform center toward
                // the track.
                meta.addSpecialPoint(leftSide ? x + 0.1f : x - 0.1f, platformY + 0.9f);
            }
        }
    }

}
