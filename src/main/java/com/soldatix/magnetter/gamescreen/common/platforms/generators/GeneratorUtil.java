/*
 * Keeps two fixed lists of platform types, two wooden types and six others from XSMALL to XLARGE,
 * and returns a uniformly random entry from either list. Generators reach it through
 * ctx.getUtils().generatorUtil.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;

public class GeneratorUtil {
	private Array<PlatformType> woodenTypes;
	private Array<PlatformType> stoneTypes;

	public GeneratorUtil() {
		woodenTypes = new Array<>();
		stoneTypes = new Array<>();

		woodenTypes.add(PlatformType.WOODEN_SMALL);
		woodenTypes.add(PlatformType.WOODEN_MEDIUM);

		stoneTypes.add(PlatformType.XSMALL);
		stoneTypes.add(PlatformType.LSMALL);
		stoneTypes.add(PlatformType.SMALL);
		stoneTypes.add(PlatformType.MEDIUM);
		stoneTypes.add(PlatformType.LARGE);
		stoneTypes.add(PlatformType.XLARGE);
	}

	public PlatformType randomWooden() {
		return woodenTypes.random();
	}

	public PlatformType randomStone() {
		return stoneTypes.random();
	}
}
