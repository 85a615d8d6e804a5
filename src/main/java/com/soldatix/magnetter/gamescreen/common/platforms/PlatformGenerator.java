/*
 * Contract for filling a line at height y with platforms and returning metadata about that area.
 */
package com.soldatix.magnetter.gamescreen.common.platforms;

import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;

public interface PlatformGenerator {
    PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator);
}
