/*
 * Builds a section of two mirrored three-vertex sliding tracks that together outline a rhombus
 * around x 4, each carrying a circular blade, with a wooden platform at the rhombus's mid height.
 * One PlatformAreaMeta instance is kept in a field, filled on each call and returned. It records
 * free horizontal spans at three levels (base, middle and top) and special points below the base
 * and under the platform. Track speed is scaled by a complexity factor fixed when the generator is
 * built.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.gamescreen.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.gamescreen.entities.CircularBlade;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class SeparateRhombusDoubleCircularPlatformGenerator implements PlatformGenerator {

    /**
     * Three levels match the base, middle and top interval levels filled below.
     */
    private PlatformAreaMeta meta = new PlatformAreaMeta(3);
    private float velK;

    public SeparateRhombusDoubleCircularPlatformGenerator() {
        // Multiplies the random base velocity, so a base of 2.5 becomes 3.75 with the factor 1.5.
        velK = GameUtil.chooseByComplexity(1f, 1.2f, 1.5f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        // Each half-track's side vertex sits trackWidth / 2, that is 2.5 to 2.75, out from its
        // track's x.
        float trackWidth = MathUtils.random(5f, 5.5f);
        float trackHeight = 5f + MathUtils.random(0.5f);

        // The section's height is only the track height, with no margin added.
        meta.generatedHeight = trackHeight;

        float velocity = MathUtils.random(2f, 3f) * velK;
        // The invert flag and start index are drawn once, so that on EASY both tracks get the same
        // values.
        boolean invert = MathUtils.randomBoolean();
        // The range 0 to 2 covers the three vertices of each track's path.
        int startIndex = MathUtils.random(0, 2);
        // Splits the tracks around x 4: the left one sits at 3.25 to 3.5 and the right one at 4.5
        // to 4.75.
        float xOffset = MathUtils.random(0.5f, 0.75f);

        // Creating left track
        Entity track = SlidingTrack.create(4f - xOffset, y, velocity, Array.with(
                new Vector2(0, 0), new Vector2(-trackWidth / 2f, trackHeight / 2f), new Vector2(0, trackHeight)
        ), false, ctx);
        SlidingTrackComponent stc = Mappers.SLIDING_TRACK.get(track);
        // The component is configured before the track is added to the engine. Outside EASY, each
        // track randomises its own start point and direction.
        if (isSoftComplexity(ctx)) {
            stc.invert = invert;
            stc.startPointIndex = startIndex;
        } else {
            stc.randomConnectorPosAndInvert();
        }
        // The blade is attached to the track that was just created.
        Entity blade = CircularBlade.create(0, y, track, ctx);
        ctx.getEngine().addEntity(track);
        ctx.getEngine().addEntity(blade);

        // Creating right track
        track = SlidingTrack.create(4f + xOffset, y, velocity, Array.with(
                new Vector2(0, 0), new Vector2(trackWidth / 2f, trackHeight / 2f), new Vector2(0, trackHeight)
        ), false, ctx);
        stc = Mappers.SLIDING_TRACK.get(track);
        if (isSoftComplexity(ctx)) {
            stc.invert = invert;
            stc.startPointIndex = startIndex;
        } else {
            stc.randomConnectorPosAndInvert();
        }
        blade = CircularBlade.create(0, y, track, ctx);
        ctx.getEngine().addEntity(track);
        ctx.getEngine().addEntity(blade);

        // The bottom vertices sit at 4 ± xOffset, which falls inside 3 to 5, so only the outer
        // spans 0 to 3 and 5 to 8 are free at the base.
        PlatformEmptyIntervals intervals = meta.intervalLevels.get(0);
        intervals.y = y;
        intervals.addInterval(0, 3f);
        intervals.addInterval(5f, 8f);

        intervals = meta.intervalLevels.get(1);
        // The rhombus is widest at half height (side vertices at about 0.5..1.0 and 7.0..7.5), so
        // the free margins here shrink to 0..0.25 and 7.75..8.
        intervals.y = trackHeight / 2f + y;
        intervals.addInterval(0, 0.25f);
        intervals.addInterval(7.75f, 8f);

        intervals = meta.intervalLevels.get(2);
        // The top vertices share the bottom vertices' x, so the same spans stay free.
        intervals.y = y + trackHeight;
        intervals.addInterval(0, 3f);
        intervals.addInterval(5f, 8f);

        PlatformManagementSystem pms = ctx.getSystems().platformManagementSystem;
        // Points are generated at mid height, so the platform at x 4 sits between the rhombus's
        // widest corners.
        angleEvaluator.generatePoints(trackHeight / 2f + y);
        PlatformType platformType = ctx.getUtils().generatorUtil.randomWooden();
        final float platformX = 4f;
        pms.createPlatform(platformX, platformType, angleEvaluator, 0.85f);
        // One special point on each side, just under the base, inside the free bottom spans.
        meta.addSpecialPoint(MathUtils.random(1.5f, 2f), y - 0.1f);
        meta.addSpecialPoint(MathUtils.random(6f, 6.5f), y - 0.1f);

        // The platform's y is read back from the evaluator at the same x the platform was created
        // at.
        meta.addSpecialPointUnderPlatform(platformX, angleEvaluator.getY(platformX), platformType);
        return meta;
    }

    /**
     * Only EASY counts as soft. MEDIUM and HARD both take the random branch.
     */
    private boolean isSoftComplexity(GameContext ctx) {
        return ctx.getDataProvider().getGameComplexity() == GameComplexity.EASY;
    }
}
