/*
 * Builds one chunk of level: a medium cog at each screen edge, a circular blade on a vertical
 * sliding track near x 4, a small wooden platform on a randomly chosen side, and coin points
 * beside the cogs. generatePlatforms fills the meta field and returns that same instance on every
 * call. The bottom interval level sits at y and the top one at y plus the generated height. Blade
 * speed is scaled by velK, which is fixed once at construction from the game complexity.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CogType;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.gamescreen.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.gamescreen.entities.CircularBlade;
import com.soldatix.magnetter.gamescreen.entities.Cog;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class LightCoggedCircularBladePlatformGenerator implements PlatformGenerator {

    /**
     * Created with two interval levels. addIntervals writes level 0 as the bottom edge and level 1
     * as the top edge.
     */
    private PlatformAreaMeta meta;
    /**
     * Speed multiplier chosen by GameUtil.chooseByComplexity from 1, 1.1 and 1.2.
     */
    private float velK;

    public LightCoggedCircularBladePlatformGenerator() {
        meta = new PlatformAreaMeta(2);
        velK = GameUtil.chooseByComplexity(1f, 1.1f, 1.2f).floatValue();
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        float trackHeight = 2.25f;
        // The chunk is one unit taller than the track, here 2.25 + 1 = 3.25, and this is also the
        // distance between the two interval levels.
        meta.generatedHeight = trackHeight + 1f;

        float itemsY = y + 0.5f;
        // The two cogs sit on the chunk's left and right edges and differ only in x and the
        // boolean flag.
        ctx.getEngine().addEntity(Cog.create(0f, itemsY, CogType.MEDIUM, false, ctx));
        ctx.getEngine().addEntity(Cog.create(8f, itemsY, CogType.MEDIUM, true, ctx));

        // The jitter of up to ±0.1 shifts only the track's x; the blade below is created at x 4.
        float xOffset = MathUtils.random(-0.1f, 0.1f);

        // Add circular blade
        float velocity = MathUtils.random(0.7f, 1f) * velK;
        // The anchor is itemsY - 0.5, which equals y. The two path points go straight up from 0 to
        // trackHeight, so the track spans y to y + 2.25.
        Entity track = SlidingTrack.create(4f + xOffset, itemsY - 0.5f, velocity,
                Array.with(new Vector2(0f, 0f), new Vector2(0f, trackHeight)),
                false, ctx);
        SlidingTrackComponent stc = Mappers.SLIDING_TRACK.get(track);
        stc.randomConnectorPosAndInvert();
        Entity blade = CircularBlade.create(4f, itemsY, track, ctx);
        ctx.getEngine().addEntity(track);
        ctx.getEngine().addEntity(blade);

        // Add platform
        PlatformManagementSystem pms = ctx.getSystems().platformManagementSystem;
        // Points are generated at itemsY before createPlatform receives the evaluator.
        angleEvaluator.generatePoints(itemsY);
        float platformX;
        // The two sides mirror around x 4. The left platform at 2.35..2.55 frees 4.6..6.5, and the
        // right platform at 5.45..5.65 frees 1.5..3.4.
        if (MathUtils.randomBoolean()) {
            // Left
            platformX = MathUtils.random(2.35f, 2.55f);
            addIntervals(meta, y, meta.generatedHeight, 4.6f, 6.5f);
        } else {
            // Right
            platformX = MathUtils.random(5.45f, 5.65f);
            addIntervals(meta, y, meta.generatedHeight, 1.5f, 3.4f);
        }
        pms.createPlatform(platformX, PlatformType.WOODEN_SMALL, angleEvaluator, 0.4f);

        // Coins
        // Left coins
        meta.addSpecialPoint(MathUtils.random(0.5f, 0.6f), itemsY - 1.4f);
        if (MathUtils.randomBoolean()) {
            // Smth on top
            meta.addSpecialPoint(MathUtils.random(0.5f, 0.6f), itemsY + 1.4f);
        }

        // Right coins
        meta.addSpecialPoint(MathUtils.random(7.4f, 7.5f), itemsY - 1.4f);
        if (MathUtils.randomBoolean()) {
            // Smth on top
            meta.addSpecialPoint(MathUtils.random(7.4f, 7.5f), itemsY + 1.4f);
        }

        return meta;
    }

    /**
     * Adds the same horizontal gap x1..x2 to both levels. Only the level's y is overwritten, so
     * each call appends another interval.
     */
    private void addIntervals(PlatformAreaMeta meta, float y, float generatedHeight, float x1, float x2) {
        PlatformEmptyIntervals botLevel = meta.intervalLevels.get(0);
        botLevel.y = y;
        botLevel.addInterval(x1, x2);

        PlatformEmptyIntervals topLevel = meta.intervalLevels.get(1);
        topLevel.y = y + generatedHeight;
        topLevel.addInterval(x1, x2);
    }
}
