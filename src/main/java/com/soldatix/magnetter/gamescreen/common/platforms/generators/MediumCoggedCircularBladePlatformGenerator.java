/*
 * Builds a one-unit-high chunk: a medium cog at each edge and a circular blade sliding along a
 * horizontal track centred at x 4. It also marks one free interval and three coin points below the
 * blade's line. Two multipliers, chosen once from complexity, make the blade faster and its track
 * wider on harder settings.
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
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.gamescreen.entities.CircularBlade;
import com.soldatix.magnetter.gamescreen.entities.Cog;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;

public class MediumCoggedCircularBladePlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta;
    /**
     * Blade speed multiplier: 1, 1.1 or 1.2.
     */
    private float velK;
    /**
     * Track width multiplier: 1, 1.1 or 1.2, later divided by 1.2.
     */
    private float widthK;

    public MediumCoggedCircularBladePlatformGenerator() {
        meta = new PlatformAreaMeta();
        velK = GameUtil.chooseByComplexity(1f, 1.1f, 1.2f).floatValue();
        widthK = GameUtil.chooseByComplexity(1f, 1.1f, 1.2f).floatValue();
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        // The height is fixed at 1, independent of the random width or speed.
        meta.generatedHeight = 1f;

        // Add cogs
        float itemsY = y + 0.5f;
        // The meta's y is set to itemsY, half a unit above the y passed in.
        meta.setY(itemsY);
        ctx.getEngine().addEntity(Cog.create(0f, itemsY, CogType.MEDIUM, false, ctx));
        ctx.getEngine().addEntity(Cog.create(8f, itemsY, CogType.MEDIUM, true, ctx));

        // Add circular blade
        float velocity = MathUtils.random(0.85f, 1.1f) * velK;
        // At the lowest complexity, 3.2..3.8 divided by 1.2 gives about 2.67..3.17.
        float trackWidth = (widthK * MathUtils.random(3.2f, 3.8f)) / 1.2f; // At the highest complexity the width spans 3.2..3.8
        // Path points are offsets from x 4, so a width of 3.6 runs the track from 2.2 to 5.8.
        Entity track = SlidingTrack.create(4f, itemsY, velocity,
                Array.with(new Vector2(-trackWidth / 2f, 0f),
                            new Vector2(trackWidth / 2f, 0f)),
                false, ctx);
        SlidingTrackComponent stc = Mappers.SLIDING_TRACK.get(track);
        stc.randomConnectorPosAndInvert();
        Entity blade = CircularBlade.create(4f, itemsY, track, ctx);
        ctx.getEngine().addEntity(track);
        ctx.getEngine().addEntity(blade);

        // Coins
        meta.addInterval(1.5f, 6.5f);
        // The two outer points lie 1.4 below itemsY near each cog; the centre point is 1.1 below,
        // under the blade.
        meta.addSpecialPoint(MathUtils.random(0.5f, 0.6f), itemsY - 1.4f);
        meta.addSpecialPoint(MathUtils.random(7.4f, 7.5f), itemsY - 1.4f);
        meta.addSpecialPoint(MathUtils.random(3.5f, 4.5f), itemsY - 1.1f);

        return meta;
    }

}
