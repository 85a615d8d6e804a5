/*
 * Builds a section with two circular blades moving up and down on vertical sliding tracks left and
 * right of centre, both with the same random speed and height. The meta holds two levels, one at
 * the track bottom and one at its top, and generatedHeight covers the track plus 0.5. A small
 * platform may be placed in one of three slots. Unless that slot is the centre, both levels get a
 * free interval between the blades; when it is the centre, a special point below it is added
 * instead.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.gamescreen.entities.CircularBlade;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class DoubleVerticalCircularBladePlatformGenerator implements PlatformGenerator {
	/**
	 * Probability that both tracks start at random positions; one draw covers the pair.
	 */
	private final float randomPhaseChance;
	/**
	 * Probability that the small platform is created at all.
	 */
	private final float platformChance;

	private PlatformAreaMeta meta;

	public DoubleVerticalCircularBladePlatformGenerator() {
		this(0.1f, 0.5f);
	}

	public DoubleVerticalCircularBladePlatformGenerator(float randomPhaseChance, float platformChance) {
		this.randomPhaseChance = randomPhaseChance;
		this.platformChance = platformChance;
		meta = new PlatformAreaMeta(2);
	}

	@Override
	public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
		PlatformManagementSystem platformManagementSystem = ctx.getSystems().platformManagementSystem;

		float trackHeight = MathUtils.random(3f, 4f);

		meta.setY(0, y);
		meta.setY(1, y + trackHeight);
		meta.generatedHeight = 0.5f + trackHeight;

		float velocity = 2.5f + MathUtils.random(1.5f);
		boolean randomPhase = MathUtils.randomBoolean(randomPhaseChance);
		float trackX;
		Entity track;
		Entity blade;

		trackX = 2.4f + MathUtils.random(0.2f);
		// The path is relative to trackX and runs from the bottom at y straight up by trackHeight.
		track = SlidingTrack.create(trackX, y, velocity, Array.with(
				new Vector2(0f, 0),
				new Vector2(0, trackHeight)
		), false, ctx);
		// Random phase is decided once for both tracks, but each track's direction is flipped by
		// its own coin toss.
		randomizeTrack(track, randomPhase);
		blade = CircularBlade.create(trackX, y, track, ctx);
		ctx.getEngine().addEntity(track);
		ctx.getEngine().addEntity(blade);

		trackX = 5.4f + MathUtils.random(0.2f);
		track = SlidingTrack.create(trackX, y, velocity, Array.with(
				new Vector2(0f, 0),
				new Vector2(0, trackHeight)
		), false, ctx);
		randomizeTrack(track, randomPhase);
		blade = CircularBlade.create(trackX, y, track, ctx);
		ctx.getEngine().addEntity(track);
		ctx.getEngine().addEntity(blade);

		boolean partInCenter = false;
		if (MathUtils.randomBoolean(platformChance)) {
			// MathUtils.random(int) includes its bound, so part is 0, 1 or 2 with equal odds.
			int part = MathUtils.random(2);
			if (part == 1) {
				partInCenter = true;
			} else {
				partInCenter = false;
			}

			// platform parts are indexed from 0 to 2
			float x = 0.965f * (part + 1) + 2.065f * part;
			platformManagementSystem.createPlatform(x, PlatformType.SMALL, angleEvaluator, 0.3f);
		}

		if (!partInCenter) {
			// These bounds mark the gap between the two blade tracks and are shared by both
			// levels.
			float leftX = 3.15f;
			float rightX = 4.85f;
			meta.intervalLevels.get(0).addInterval(leftX, rightX);
			meta.intervalLevels.get(1).addInterval(leftX, rightX);
		}

		if (partInCenter) {
			// Added only when the centre slot holds the platform, 1 below the bottom level.
			meta.addSpecialPoint(4.0f, y - 1.0f);
		}

		return meta;
	}

	/**
	 * Sets a random start rate when the shared flag asks for it and sets invert on a fair coin; it
	 * never clears an invert already set.
	 */
	private void randomizeTrack(Entity track, boolean randomPhase) {
		SlidingTrackComponent stc = Mappers.SLIDING_TRACK.get(track);
		if (randomPhase) {
			stc.startLineRate = MathUtils.random();
		}
		if (MathUtils.randomBoolean()) stc.invert = true;
	}
}
