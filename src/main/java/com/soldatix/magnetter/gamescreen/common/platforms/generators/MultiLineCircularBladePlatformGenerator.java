/*
 * Stacks a given number of horizontal blade tracks across almost the full width, each 3..3.5 units
 * (times distK) above the last. It adds one special point under each track. After the loop, only
 * interval levels 0 and 1 receive a y and a range: the bottom at y and the top at y plus the
 * generated height.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.gamescreen.entities.CircularBlade;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;

public class MultiLineCircularBladePlatformGenerator implements PlatformGenerator {

    /**
     * Number of tracks, and the number of interval levels the meta is created with.
     */
    private final int levels;
    private PlatformAreaMeta meta;
    private float velK;
    /**
     * Spacing multiplier between tracks: 1, 0.85 or 0.7, so harder settings pack tracks closer
     * together.
     */
    private float distK;

    public MultiLineCircularBladePlatformGenerator(int levels) {
        this.levels = levels;
        meta = new PlatformAreaMeta(levels);
        velK = GameUtil.chooseByComplexity(1f, 1.15f, 1.3f).floatValue();
        distK = GameUtil.chooseByComplexity(1f, 0.85f, 0.7f).floatValue();
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        // The first track starts 0.25 above the chunk base.
        float trackY = y + 0.25f;

        for (int i = 0; i < levels; i++) {
            // This is set before trackY advances, so after the loop it holds the last track's
            // offset from y. For example, two levels with a spacing of 3.2 give 0.25 + 3.2 = 3.45.
            meta.generatedHeight = trackY - y;

            // Add circular blade
            float trackWidth = MathUtils.random(6.5f, 7f);
            // Random speed 2..3, scaled by velK (1, 1.15 or 1.3).
            float velocity = MathUtils.random(2f, 3f) * velK;
            Entity track = SlidingTrack.create(4f, trackY, velocity,
                    Array.with(new Vector2(-trackWidth / 2f, 0f), new Vector2(trackWidth / 2f, 0f)),
                    false, ctx);
            // Each track gets a point 1.5 below it at x 3..5.
            meta.addSpecialPoint(MathUtils.random(3f, 5f), trackY-1.5f);
            Mappers.SLIDING_TRACK.get(track).randomConnectorPosAndInvert();
            // The blade is created at x 0 on the track's height and handed the track entity.
            Entity blade = CircularBlade.create(0f, trackY, track, ctx);
            ctx.getEngine().addEntity(track);
            ctx.getEngine().addEntity(blade);

            float nextTrackOffset = MathUtils.random(3f, 3.5f) * distK;
            trackY += nextTrackOffset;
        }

        // Adds 0.25 of headroom above the last track, so the example becomes 3.7.
        meta.generatedHeight += 0.25f;
        // Both levels use the same range, 1.4..6.6, matching the track's narrowest span of 4 ±
        // 3.25, which is 0.75..7.25.
        PlatformEmptyIntervals intervals0 = meta.intervalLevels.get(0);
        intervals0.y = y;
        intervals0.addInterval(1.4f, 6.6f);
        PlatformEmptyIntervals intervals1 = meta.intervalLevels.get(1);
        intervals1.y = meta.generatedHeight + y;
        intervals1.addInterval(1.4f, 6.6f);

        return meta;
    }

}
