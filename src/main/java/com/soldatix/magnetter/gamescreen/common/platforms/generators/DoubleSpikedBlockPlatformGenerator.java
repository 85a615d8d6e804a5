/*
 * Builds a hazard section eight units wide from two spiked blocks, each riding its own diagonal
 * sliding track, one near each side and mirrored across the centre. The constructor fixes a speed
 * factor and phase options by complexity. generatePlatforms randomizes track size, slope direction
 * and speed, creates the track and block entities and adds them to the engine. It then records in
 * the meta one interval across the width and two special points below the tracks, and returns the
 * same meta object on every call.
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
import com.soldatix.magnetter.gamescreen.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;
import com.soldatix.magnetter.gamescreen.entities.SpikedBlock;

public class DoubleSpikedBlockPlatformGenerator implements PlatformGenerator {
	/**
	 * Reported to the caller as generatedHeight, set once in the constructor.
	 */
	private static final float HEIGHT = 1.75f;

	private PlatformAreaMeta meta = new PlatformAreaMeta();
	private float velK;
	private boolean allowSamePhase;
	private boolean allowRandomPos;

	public DoubleSpikedBlockPlatformGenerator() {
		meta.generatedHeight = HEIGHT;

		// Each of these three picks one of three values by game complexity: velK scales track
		// speed, and the booleans unlock matching phases and random starting positions.
		velK = GameUtil.chooseByComplexity(1f, 1.15f, 1.3f);
		allowSamePhase = GameUtil.chooseByComplexity(false, false, true);
		allowRandomPos = GameUtil.chooseByComplexity(false, true, true);
	}

	@Override
	public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
		meta.setY(y);
		meta.addInterval(0, 8);

		// common
		float trackWidth = MathUtils.random(2f, 2.5f);
		// Height lies between 1 and 1.25.
		float trackHeight = 1f + MathUtils.random(0.25f);
		// The centre is computed before the sign flip below, so it sits above y by half the
		// unsigned height and the flip only reverses the slope; a height of 1.1 gives a centre of
		// y + 0.55.
		float trackCenterY = y + trackHeight / 2;
		if (MathUtils.randomBoolean()) {
			trackHeight *= -1;
		}

		float xOffset = 0.75f;
		float vel = MathUtils.random(1f, 1.5f) * velK;
		boolean invert = MathUtils.randomBoolean();

		// With width 2 the left track centre is 0.75 + 1 = 1.75 and the right one is 8 - 0.75 - 1
		// = 6.25, so both keep 0.75 from the edges.
		float leftTrackX = xOffset + trackWidth / 2;
		// For a positive height the path runs from upper left to lower right; the right track
		// swaps the x signs so the two tracks are mirror images.
		Entity leftTrack = SlidingTrack.create(leftTrackX, trackCenterY, vel, Array.with(
				new Vector2(-trackWidth / 2, trackHeight / 2),
				new Vector2(trackWidth / 2, -trackHeight / 2)
		), false, ctx);
		Entity leftBlock = SpikedBlock.create(leftTrackX, trackCenterY, leftTrack, ctx);
		SlidingTrackComponent leftStc = Mappers.SLIDING_TRACK.get(leftTrack);
		// The left track takes invert directly; the right one gets its opposite unless the
		// same-phase option and a coin flip let it match.
		leftStc.invert = invert;
		if (allowRandomPos && MathUtils.randomBoolean()) {
			leftStc.startLineRate = MathUtils.random();
		}
		ctx.getEngine().addEntity(leftTrack);
		ctx.getEngine().addEntity(leftBlock);

		float rightTrackX = 8f - xOffset - trackWidth / 2;
		Entity rightTrack = SlidingTrack.create(rightTrackX, trackCenterY, vel, Array.with(
				new Vector2(trackWidth / 2, trackHeight / 2),
				new Vector2(-trackWidth / 2, -trackHeight / 2)
		), false, ctx);
		Entity rightBlock = SpikedBlock.create(rightTrackX, trackCenterY, rightTrack, ctx);
		SlidingTrackComponent rightStc = Mappers.SLIDING_TRACK.get(rightTrack);
		if (allowSamePhase && MathUtils.randomBoolean()) {
			rightStc.invert = invert;
		} else {
			rightStc.invert = !invert;
		}
		if (allowRandomPos && MathUtils.randomBoolean()) {
			rightStc.startLineRate = MathUtils.random();
		}
		ctx.getEngine().addEntity(rightTrack);
		ctx.getEngine().addEntity(rightBlock);

		// Lies 0.5 below the lowest reach of the tracks; a centre of y + 0.55 and a height of 1.1
		// give y - 1.05.
		float specPointY = trackCenterY - Math.abs(trackHeight) - 0.5f;
		meta.addSpecialPoint(MathUtils.random(1f, 2f), specPointY);
		meta.addSpecialPoint(MathUtils.random(6f, 7f), specPointY);

		return meta;
	}
}
