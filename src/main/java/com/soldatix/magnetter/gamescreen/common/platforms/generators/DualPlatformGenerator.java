/*
 * Places two platforms on one row with a fixed 1.5 gap between their edges. A coin flip chooses
 * whether they start from the left border and go right or start from the right border and go left.
 * Types come from the list given to the constructor. The shared meta gets the row y, a special
 * point under each platform, an interval from the border to the first platform, and a start point
 * at the first platform's inner edge. It also gets an end point at the second platform's facing
 * edge and an interval from the second platform to the far border.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class DualPlatformGenerator implements PlatformGenerator {

	private Array<PlatformType> platforms = new Array<>();
	private PlatformAreaMeta meta = new PlatformAreaMeta();

	/**
	 * At least one type must be given for generation to pick from.
	 */
	public DualPlatformGenerator(PlatformType... types) {
		for (PlatformType type : types) {
			platforms.add(type);
		}
	}

	public DualPlatformGenerator() {
		this(PlatformType.LSMALL, PlatformType.SMALL, PlatformType.MEDIUM, PlatformType.LARGE);
	}

	@Override
	public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
		meta.setY(y);
		if (MathUtils.randomBoolean()) {
			generate(ctx, angleEvaluator);
		} else {
			generateInverse(ctx, angleEvaluator);
		}
		return meta;
	}

	private void generate(GameContext ctx, PlatformAngleEvaluator angleEvaluator) {
		PlatformType platformType = platforms.random();
		// The left edge lands between 0 and 1 from the border.
		float x = platformType.halfWidth + MathUtils.random()*1f;

		PlatformManagementSystem platformManagementSystem = ctx.getSystems().platformManagementSystem;
		platformManagementSystem.createPlatform(x, platformType, angleEvaluator);
		meta.addSpecialPointUnderPlatform(x, angleEvaluator.getY(x), platformType);

		// range from left border to platform
		meta.addInterval(0, x - platformType.halfWidth);
		meta.addStartPoint(platformType.halfWidth + x);

		// Trace: halfWidth 1 and random 0.5 give x 1.5 with edges 0.5 and 2.5. Adding 1 + 1.5 and
		// then a second halfWidth of 0.75 gives x 4.75, whose left edge 4.0 is 1.5 past the first
		// platform.
		x += platformType.halfWidth + 1.5f;
		PlatformType secondPlatformType = platforms.random();
		x += secondPlatformType.halfWidth;
		platformManagementSystem.createPlatform(x, secondPlatformType, angleEvaluator);
		meta.addSpecialPointUnderPlatform(x, angleEvaluator.getY(x), secondPlatformType);

		// range from platform to right border
		meta.addEndPoint(x - secondPlatformType.halfWidth);
		// In the example above this interval runs from 5.5 to 8.
		meta.addInterval(
				secondPlatformType.halfWidth + x,
				8f);
	}

	/**
	 * Mirror of generate: the first platform's right edge lands within 1 of x 8, and the second
	 * platform is placed 1.5 to its left.
	 */
	private void generateInverse(GameContext ctx, PlatformAngleEvaluator angleEvaluator) {
		PlatformType platformType = platforms.random();
		float x = 8f - platformType.halfWidth - MathUtils.random()*1f;

		PlatformManagementSystem platformManagementSystem = ctx.getSystems().platformManagementSystem;
		platformManagementSystem.createPlatform(x, platformType, angleEvaluator);
		meta.addSpecialPointUnderPlatform(x, angleEvaluator.getY(x), platformType);
		meta.addInterval(platformType.halfWidth + x, 8f);
		meta.addStartPoint(x - platformType.halfWidth);

		// Steps left past the first platform's left edge plus the gap, then past half of the
		// second platform.
		x -= platformType.halfWidth + 1.5f;
		PlatformType secondPlatformType = platforms.random();
		x -= secondPlatformType.halfWidth;
		platformManagementSystem.createPlatform(x, secondPlatformType, angleEvaluator);
		meta.addSpecialPointUnderPlatform(x, angleEvaluator.getY(x), secondPlatformType);
		meta.addEndPoint(secondPlatformType.halfWidth + x);
		meta.addInterval(0, x - secondPlatformType.halfWidth);
	}

}
