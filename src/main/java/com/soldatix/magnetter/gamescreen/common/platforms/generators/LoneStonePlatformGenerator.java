/*
 * Places one stone platform, its type drawn at random from a candidate list, at a random x that
 * keeps it inside the 0..8 width. It records the free space on each side and a special point under
 * the platform. The default constructor offers five sizes from LSMALL to XLARGE.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;

public class LoneStonePlatformGenerator implements PlatformGenerator {
    /**
     * Candidates are picked uniformly by Array.random, so a type passed twice to the constructor
     * is drawn twice as often.
     */
    private Array<PlatformType> platforms;
    private PlatformAreaMeta meta;

    public LoneStonePlatformGenerator(PlatformType ...platforms) {
        this.platforms = new Array<PlatformType>();
        for (PlatformType platform : platforms) this.platforms.add(platform);
        this.meta = new PlatformAreaMeta();
    }

    public LoneStonePlatformGenerator() {
        this(PlatformType.LSMALL, PlatformType.SMALL, PlatformType.MEDIUM, PlatformType.LARGE, PlatformType.XLARGE);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        meta.setY(y);

        PlatformType platformType = platforms.random();
        // x is the platform centre: a random left edge in 0..8-width plus halfWidth. For example,
        // width 2 gives a left edge of 0..6 and a centre of 1..7, so the platform never crosses 0
        // or 8.
        float x = MathUtils.random(0f, 8f-platformType.width) + platformType.halfWidth;
        ctx.getSystems().platformManagementSystem.createPlatform(x, platformType, angleEvaluator, 0.2f);
        // The free gaps run from 0 to the platform's left edge and from its right edge to 8. A gap
        // can be zero-length when the platform touches a side.
        meta.addInterval(0f, x-platformType.halfWidth);
        meta.addInterval(platformType.halfWidth+x, 8f);
        meta.addSpecialPointUnderPlatform(x, y, platformType);

        return meta;
    }

}
