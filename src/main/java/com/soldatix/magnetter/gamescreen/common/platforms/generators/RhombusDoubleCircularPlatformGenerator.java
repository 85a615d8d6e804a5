/*
 * Runs two circular blades around one closed, diamond-shaped track centred at x 4. Both blades
 * share speed and direction but start at opposite vertices, so they chase each other around the
 * loop. A wooden platform sits at the diamond's centre. Three interval levels mark free space at
 * the bottom, middle and top, and two coin points go just below the base.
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
import com.soldatix.magnetter.gamescreen.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.gamescreen.entities.CircularBlade;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class RhombusDoubleCircularPlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta;
    private float velK;

    public RhombusDoubleCircularPlatformGenerator() {
        // Three interval levels: bottom, middle and top of the diamond.
        meta = new PlatformAreaMeta(3);
        // Blade speed multiplier: 1, 1.2 or 1.5.
        velK = GameUtil.chooseByComplexity(1f, 1.2f, 1.5f).floatValue();
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        float trackWidth = MathUtils.random(5f, 5.5f);
        // The height is 5..5.5, and it is both the chunk height and the top level's offset from y.
        float trackHeight = 5f + MathUtils.random(.5f);
        meta.generatedHeight = trackHeight;

        float velocity = MathUtils.random(2f, 3f) * velK;
        boolean invert = MathUtils.randomBoolean();
        // The second createTrack call receives the negation, so one blade always starts at the
        // bottom vertex and the other at the top, regardless of the flip.
        boolean firstIndex = MathUtils.randomBoolean();

        float trackPos = 4f;
        createTrack(ctx, y, trackWidth, trackHeight, velocity, invert, firstIndex, trackPos);
        createTrack(ctx, y, trackWidth, trackHeight, velocity, invert, !firstIndex, trackPos);

        // The diamond is narrow at its bottom and top points near x 4, leaving 0..3 and 5..8 free.
        PlatformEmptyIntervals intervals = meta.intervalLevels.get(0);
        intervals.y = y;
        intervals.addInterval(0, 3f);
        intervals.addInterval(5f, 8f);

        // At mid-height the diamond is at its widest, 2.5..2.75 to each side of x 4, so only the
        // outer strips are listed.
        intervals = meta.intervalLevels.get(1);
        intervals.y = y+trackHeight/2f;
        intervals.addInterval(0, 1.5f);
        intervals.addInterval(6.5f, 8f);

        intervals = meta.intervalLevels.get(2);
        intervals.y = y+trackHeight;
        intervals.addInterval(0, 3f);
        intervals.addInterval(5f, 8f);

        PlatformManagementSystem pms = ctx.getSystems().platformManagementSystem;
        // Points are generated at the diamond's mid-height, so the platform sits at its centre
        // with both blades circling around it.
        angleEvaluator.generatePoints(y + trackHeight / 2f);
        pms.createPlatform(4f, ctx.getUtils().generatorUtil.randomWooden(), angleEvaluator, 0.85f);

        // Coins
        meta.addSpecialPoint(MathUtils.random(1.5f, 2.5f), y-0.1f);
        meta.addSpecialPoint(MathUtils.random(5.5f, 6.5f), y-0.1f);

        return meta;
    }

    /**
     * Creates one track and its blade. Each call creates a separate track entity with the same
     * path, speed and direction.
     */
    private void createTrack(GameContext ctx, float y, float trackWidth, float trackHeight, float velocity, boolean invert, boolean firstIndex, float trackPos) {
        Entity track;
        Entity blade;
        // Five path points trace bottom, left, top, right and back to bottom. The repeated (0,0)
        // closes the loop, with the boolean set to true here and false in the single-line
        // generators.
        track = SlidingTrack.create(trackPos, y, velocity,
                Array.with(new Vector2(0f, 0f),
                        new Vector2(-trackWidth / 2f, trackHeight / 2f),
                        new Vector2(0f, trackHeight),
                        new Vector2(trackWidth / 2f, trackHeight / 2f),
                        new Vector2(0f, 0f)),
                true, ctx);
        SlidingTrackComponent stc = Mappers.SLIDING_TRACK.get(track);
        // invert is set directly from the shared flag, instead of through
        // randomConnectorPosAndInvert, so both blades move the same way round.
        stc.invert = invert;
        // Index 2 is the top vertex (0, trackHeight), and index 0 is the bottom vertex.
        stc.startPointIndex = firstIndex ? 2 : 0;
        blade = CircularBlade.create(0f, y, track, ctx);
        ctx.getEngine().addEntity(track);
        ctx.getEngine().addEntity(blade);
    }
}
