/*
 * Builds a chunk with a static cannon riding a vertical sliding track at x 3 or x 5. The cannon
 * fires roughly horizontally toward a small wooden platform on the far side. A coin point sits
 * between the cannon and the platform, and the side behind the cannon is recorded as free on both
 * interval levels. One coin flip sets the whole layout's direction, and each choice mirrors the
 * other around x 4.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;
import com.soldatix.magnetter.gamescreen.entities.StaticCannon;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class RewardCannonPlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta;
    /**
     * Multiplier on the shot delay: 1, 0.9 or 0.7, so harder settings shoot more often.
     */
    private float reloadK;

    public RewardCannonPlatformGenerator() {
        meta = new PlatformAreaMeta(2);
        reloadK = GameUtil.chooseByComplexity(1f, 0.9f, 0.7f).floatValue();
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        float trackHeight = MathUtils.random(2.5f, 3.2f);
        // The track height is also the chunk height and the gap between the two interval levels.
        meta.generatedHeight = trackHeight;

        boolean isRightDirection = MathUtils.randomBoolean();

        // Add cannon
        float direction = MathUtils.random(-5f, 10f); // Roughly to the right
        float x = 3f;
        if (!isRightDirection) { // Mirroring
            direction = 180f - direction;
            x = 5f;
        }

        float shootDelay = MathUtils.random(0.9f, 1.2f);
        // The reload is reloadK times a random 0.9..1.2, for example 0.7 × 1.0 = 0.7 on the
        // hardest setting.
        Entity cannon = StaticCannon.create(x, y, direction, reloadK * shootDelay, true, ctx);
        // The track starts at the cannon's position and runs straight up by trackHeight at a speed
        // of 1.3..1.8.
        Entity track = SlidingTrack.create(x, y, MathUtils.random(1.3f, 1.8f),
                Array.with(new Vector2(0f, 0f), new Vector2(0f, trackHeight)),
                false, ctx);
        Mappers.SLIDING_TRACK.get(track).randomConnectorPosAndInvert();
        // The track is in the engine before the cannon is connected to it and added.
        ctx.getEngine().addEntity(track);
        EntityUtils.connectToTrack(cannon, track, ctx);
        ctx.getEngine().addEntity(cannon);

        // Add platform
        PlatformManagementSystem platformManagementSystem = ctx.getSystems().platformManagementSystem;
        PlatformType platformType = PlatformType.WOODEN_SMALL;
        // MathUtils.random(0.5f) gives 0..0.5, so the platform's outer edge lies within half a
        // unit of the wall it hugs. The right branch mirrors this against x 8.
        float platformX = platformType.halfWidth + MathUtils.random(0.5f); // Left
        if (isRightDirection) {
            platformX = 8f-platformType.halfWidth - MathUtils.random(0.5f);
        }
        // The platform is half a unit below the track's middle; for example, y 10 and height 3
        // give 11.
        float platformY = trackHeight/2f + y - 0.5f;
        angleEvaluator.generatePoints(platformY);
        platformManagementSystem.createPlatform(platformX, platformType, angleEvaluator, 1f);

        // Add coins
        float specPointX;
        if (isRightDirection) {
            // The coin point sits between the cannon and the platform, up to 0.6 above or below
            // the platform's height.
            specPointX = MathUtils.random(5.25f, 5.5f);
        } else {
            specPointX = MathUtils.random(2.5f, 2.75f);
        }
        meta.addSpecialPoint(specPointX, MathUtils.random(platformY-0.6f, platformY+0.6f));

        // Level 0 is the track's bottom and level 1 its top.
        meta.setY(0, y);
        meta.setY(1, y+trackHeight);

        // The free range is on the side behind the cannon: 0..2.5 when it fires right from x 3,
        // and 5.5..8 when it fires left from x 5.
        if (isRightDirection) {
            meta.addIntervals(0f, 2.5f);
        } else {
            // Left dir
            meta.addIntervals(5.5f, 8f);
        }

        return meta;
    }

}
