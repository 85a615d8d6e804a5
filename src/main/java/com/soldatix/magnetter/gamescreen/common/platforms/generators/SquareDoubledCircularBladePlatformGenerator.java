/*
 * Builds two three-vertex sliding tracks, each an L-shaped half of a rectangle, set 0.25 left and
 * right of x 4 and each carrying a circular blade. Two wooden platforms are staggered inside at a
 * fifth and two thirds of the height, with the layout mirrored half the time. A meta instance kept
 * in a field gets one interval level per platform and a fully free level above the section.
 * convertPoints runs at the end.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.gamescreen.entities.CircularBlade;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class SquareDoubledCircularBladePlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta = new PlatformAreaMeta(3);
    private float k;

    public SquareDoubledCircularBladePlatformGenerator() {
        // The factor is picked from 1, 1.15 and 1.3. It scales a base speed of 2.5 to 3.
        k = GameUtil.chooseByComplexity(1f, 1.15f, 1.3f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {

        final PlatformManagementSystem pms = ctx.getSystems().platformManagementSystem;

        // At half of 6 to 6.8, the side edges sit 3 to 3.4 from each track's x.
        float trackWidth = MathUtils.random(6f, 6.8f);
        float xOffset = 0.25f;
        float trackHeight = 5f + MathUtils.random(0.5f);
        meta.generatedHeight = 0.4f + trackHeight;
        float trackCenterY = y + (trackHeight / 2f);
        float velocity = MathUtils.random(2.5f, 3f) * k;
        float trackPos = 4f;

        // The left half runs bottom-left, up to top-left, then across to top-right.
        Entity track = SlidingTrack.create(trackPos - xOffset, trackCenterY, velocity, Array.with(
                new Vector2(-trackWidth / 2f, -trackHeight / 2f),
                new Vector2(-trackWidth / 2f, trackHeight / 2f),
                new Vector2(trackWidth / 2f, trackHeight / 2f)
        ), false, ctx);
        Entity blade = CircularBlade.create(0, y, track, ctx);
        ctx.getEngine().addEntity(track);
        ctx.getEngine().addEntity(blade);

        // The right half runs top-right, down to bottom-right, then across to bottom-left. With
        // the left half it traces the whole outline.
        track = SlidingTrack.create(trackPos +xOffset, trackCenterY, velocity, Array.with(
                new Vector2(trackWidth / 2f, trackHeight / 2f),
                new Vector2(trackWidth / 2f, -trackHeight / 2f),
                new Vector2(-trackWidth / 2f, -trackHeight / 2f)
        ), false, ctx);
        blade = CircularBlade.create(0, y, track, ctx);
        ctx.getEngine().addEntity(track);
        ctx.getEngine().addEntity(blade);

        // The lower platform sits left of centre and the upper one right of it, so they do not
        // stack.
        float botX = MathUtils.random(2.5f, 3.5f);
        float topX = MathUtils.random(4.5f, 5.5f);
        // For a height of 5, the platforms sit at y + 1 and y + 3.33.
        float botY = y + trackHeight / 5f;
        float topY = y + (trackHeight * 2f / 3f);

        final PlatformType botType = ctx.getUtils().generatorUtil.randomWooden();
        final PlatformType topType = ctx.getUtils().generatorUtil.randomWooden();

        // Mirroring about x 4 flips both platforms together. For example, 3 becomes 5.
        if (MathUtils.randomBoolean()) {
            botX = 8f - botX;
            topX = 8f - topX;
        }

        // generatePoints must run at each platform's height before that platform is created.
        angleEvaluator.generatePoints(botY);
        pms.createPlatform(botX, botType, angleEvaluator, 1f);
        // The special point goes on the side away from the platform, at 2 to 2.5 or 5.5 to 6,
        // within 0.1 of the platform's height.
        meta.addSpecialPoint(botX > 4f ? MathUtils.random(2f, 2.5f) : MathUtils.random(5.5f, 6f), MathUtils.random(botY - 0.1f, botY + 0.1f));
        angleEvaluator.generatePoints(topY);
        pms.createPlatform(topX, topType, angleEvaluator, 1f);
        meta.addSpecialPoint(topX > 4f ? MathUtils.random(2f, 2.5f) : MathUtils.random(5.5f, 6f), MathUtils.random(topY - 0.1f, topY + 0.1f));

        addIntervals(0, botX, botY, botType);
        addIntervals(1, topX, topY, topType);

        PlatformEmptyIntervals intervals = meta.intervalLevels.get(2);
        // The top level lies at the reported height, 0.4 above the track top, and is free across 0
        // to 8.
        intervals.y = meta.generatedHeight + y;
        intervals.addInterval(0, 8);

        meta.convertPoints();
        return meta;
    }

    /**
     * Each level's points are the row edges 0 and 8 with the platform's two edges between them.
     */
    private void addIntervals(int level, float x, float y, PlatformType type) {
        PlatformEmptyIntervals intervals = meta.intervalLevels.get(level);
        intervals.y = y;
        intervals.addPoint(0);
        intervals.addPoints(x, type);
        intervals.addPoint(8);
    }
}
