/*
 * Builds one closed rectangular sliding track centred at x 4 that carries a circular blade. A
 * wooden chest platform sits at the rectangle's centre height. A meta instance kept in a field,
 * with two levels at the track's bottom and top, gets one free side margin on both levels and a
 * special point under the track. Track speed is scaled by a complexity factor fixed at
 * construction.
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
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.gamescreen.entities.CircularBlade;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class SquareCircularBladePlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta = new PlatformAreaMeta(2);
    private float k;

    public SquareCircularBladePlatformGenerator() {
        // The factor is picked from 1, 1.2 and 1.5. The fastest case is 4 * 1.5 = 6.
        k = GameUtil.chooseByComplexity(1f, 1.2f, 1.5f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        final PlatformManagementSystem platformManagementSystem = ctx.getSystems().platformManagementSystem;

        float trackWidth = MathUtils.random(4.5f, 5.5f);
        // The height is 3 to 3.5. The reported height adds 0.4 above the track top.
        float trackHeight = 3f + MathUtils.random(0.5f);
        meta.setY(0, y);
        meta.setY(1, y + trackHeight);
        meta.generatedHeight = 0.4f + trackHeight;

        // With the width at most 5.5, the track spans at most 1.25 to 6.75. So a free margin of 0
        // to 1 or 7 to 8 stays clear, and the same side is used at both levels.
        addIntervals(MathUtils.randomBoolean());

        float trackCenterY = y + (trackHeight / 2f);
        float velocity = (2.5f + MathUtils.random(1.5f)) * k;
        float trackPos = 4f;
        // Vertices are relative to the track centre. The fifth repeats the first, closing the
        // rectangle.
        Entity track = SlidingTrack.create(trackPos, trackCenterY, velocity, Array.with(
                new Vector2(-trackWidth / 2f, trackHeight / 2f),
                new Vector2(trackWidth / 2f, trackHeight / 2f),
                new Vector2(trackWidth / 2f, -trackHeight / 2f),
                new Vector2(-trackWidth / 2f, -trackHeight / 2f),
                new Vector2(-trackWidth / 2f, trackHeight / 2f)
        ), true, ctx);

        SlidingTrackComponent slidingTrackComponent = Mappers.SLIDING_TRACK.get(track);
        // Each call randomises the blade's start point and direction on the track.
        slidingTrackComponent.randomConnectorPosAndInvert();

        Entity blade = CircularBlade.create(0, y, track, ctx);
        ctx.getEngine().addEntity(track);
        ctx.getEngine().addEntity(blade);

        // A special point near the centre, just below the track's base.
        meta.addSpecialPoint(MathUtils.random(3.5f, 4.5f), y - 1.1f);

        // Points are generated at the centre height, so the platform at x 4 sits inside the
        // rectangle.
        angleEvaluator.generatePoints(trackCenterY);

        // The rare chest comes 10% of the time, and the normal chest otherwise.
        PlatformManagementSystem.PlatformItemType itemType = MathUtils.randomBoolean(0.1f) ?
                PlatformManagementSystem.PlatformItemType.RARE_CHEST : PlatformManagementSystem.PlatformItemType.NORMAL_CHEST;
        PlatformType platformType = ctx.getUtils().generatorUtil.randomWooden();
        platformManagementSystem.createPlatform(4f, platformType, angleEvaluator, itemType);

        return meta;
    }

    private void addIntervals(boolean toLeft) {
        if (toLeft) {
            meta.intervalLevels.get(0).addInterval(0, 1f);
            meta.intervalLevels.get(1).addInterval(0, 1f);
        } else {
            meta.intervalLevels.get(0).addInterval(7f, 8f);
            meta.intervalLevels.get(1).addInterval(7f, 8f);
        }
    }
}
