/*
 * Builds a two-level section framed by circular blades on hidden vertical tracks at the left and
 * right edges, with two platforms on each level between them. The constructor picks by game
 * complexity which non-wooden types are allowed. generatePlatforms places the levels at one fifth
 * and four fifths of a random track height and creates the tracks and blades. For each level it
 * then creates one platform that may come from that list plus one wooden platform, feeding their
 * positions into the level's points. After both levels the points are converted, and four special
 * points mark spots above and below each wall.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.gamescreen.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.gamescreen.entities.CircularBlade;
import com.soldatix.magnetter.gamescreen.entities.SlidingTrack;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;

public class DoubleWallCircularBladePlatformGenerator implements PlatformGenerator {
	/**
	 * Filled once in the constructor: EASY and HARD allow four types including MEDIUM, while
	 * MEDIUM allows only the three smaller ones.
	 */
	private Array<PlatformType> stoneTypes = new Array<PlatformType>();

	/**
	 * Probability that both wall tracks start from a random position.
	 */
	private final float randomPhaseChance;
	/**
	 * Probability that one platform per level is drawn from stoneTypes instead of being wooden.
	 */
	private final float stonePlatformChance;

	private PlatformAreaMeta meta;

	public DoubleWallCircularBladePlatformGenerator(float randomPhaseChance, float stonePlatformChance) {
		this.randomPhaseChance = randomPhaseChance;
		this.stonePlatformChance = stonePlatformChance;
		meta = new PlatformAreaMeta(2);

		switch (App.inst().getDataProvider().getGameComplexity()) {
			case EASY:
				stoneTypes.add(PlatformType.XSMALL);
				stoneTypes.add(PlatformType.LSMALL);
				stoneTypes.add(PlatformType.SMALL);
				stoneTypes.add(PlatformType.MEDIUM);
				break;
			case MEDIUM:
				stoneTypes.add(PlatformType.XSMALL);
				stoneTypes.add(PlatformType.LSMALL);
				stoneTypes.add(PlatformType.SMALL);
				break;
			case HARD:
				stoneTypes.add(PlatformType.XSMALL);
				stoneTypes.add(PlatformType.LSMALL);
				stoneTypes.add(PlatformType.SMALL);
				stoneTypes.add(PlatformType.MEDIUM);
				break;
		}
	}

	public DoubleWallCircularBladePlatformGenerator() {
		this(0.1f, 0.5f);
	}

	@Override
	public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {

		float trackHeight = MathUtils.random(3f, 4f);

		// With trackHeight 3.5 the levels sit at y + 0.7 and y + 2.8.
		float firstY = y + trackHeight / 5f;
		float secondY = y + trackHeight * 4f / 5f;
		meta.setY(0, firstY);
		meta.setY(1, secondY);
		// Covers the blade travel plus 0.5.
		meta.generatedHeight = 0.5f + trackHeight;

		float velocity = 2.5f + MathUtils.random(1.5f);
		boolean randomPhase = MathUtils.randomBoolean(randomPhaseChance);

		Entity track;
		Entity blade;
		// The track path is relative to its x and runs straight up by trackHeight from y.
		track = SlidingTrack.create(0f, y, velocity, Array.with(
				new Vector2(0f, 0),
				new Vector2(0, trackHeight)
		), false, ctx);
		prepareTrack(track, randomPhase);
		blade = CircularBlade.create(0f, y, track, ctx);
		ctx.getEngine().addEntity(track);
		ctx.getEngine().addEntity(blade);

		track = SlidingTrack.create(8f, y, velocity, Array.with(
				new Vector2(0f, 0),
				new Vector2(0, trackHeight)
		), false, ctx);
		prepareTrack(track, randomPhase);
		blade = CircularBlade.create(0f, y, track, ctx);
		ctx.getEngine().addEntity(track);
		ctx.getEngine().addEntity(blade);

		// Level 0 is the lower one; convertPoints runs only after both levels have collected all
		// their points.
		createPlatforms(0, firstY, angleEvaluator, ctx);
		createPlatforms(1, secondY, angleEvaluator, ctx);
		meta.convertPoints();

		// Two points per wall, 1 above the top of the track and 0.9 below its bottom.
		meta.addSpecialPoint(0.7f, y + trackHeight + 1.0f);
		meta.addSpecialPoint(0.7f, y - 0.9f);
		meta.addSpecialPoint(7.3f, y + trackHeight + 1.0f);
		meta.addSpecialPoint(7.3f, y - 0.9f);

		return meta;
	}

	/**
	 * Creates two platforms on the given level, the left near 2.5 to 3.0 and the right near 5.0 to
	 * 5.5. The type that may be non-wooden is moved to the right side half the time, so it can
	 * appear on either side.
	 */
	private void createPlatforms(int level, float y, PlatformAngleEvaluator angleEvaluator, GameContext ctx) {
		PlatformType type;
		if (MathUtils.randomBoolean(stonePlatformChance)) {
			type = stoneTypes.random();
		} else {
			type = ctx.getUtils().generatorUtil.randomWooden();
		}
		PlatformType rightType = ctx.getUtils().generatorUtil.randomWooden();
		if (MathUtils.randomBoolean()) {
			PlatformType tmp = type;
			type = rightType;
			rightType = tmp;
		}
		PlatformManagementSystem pms = ctx.getSystems().platformManagementSystem;

		// Called before any platform on this level is created, with this level's y.
		angleEvaluator.generatePoints(y);
		PlatformEmptyIntervals intervals = meta.intervalLevels.get(level);

		// The level's points go in order of x: the left bound 0.75, each platform's points from
		// left to right, then the right bound 7.25.
		intervals.addPoint(0.75f);
		createPlatform(intervals, angleEvaluator, type, pms, MathUtils.random(2.5f, 3.0f));
		createPlatform(intervals, angleEvaluator, rightType, pms, MathUtils.random(5f, 5.5f));
		intervals.addPoint(7.25f);
	}

	/**
	 * Creates the platform and then adds the points for its x and type to the level's intervals.
	 */
	private void createPlatform(PlatformEmptyIntervals intervals, PlatformAngleEvaluator angleEvaluator,
			PlatformType leftType, PlatformManagementSystem pms, float x) {
		pms.createPlatform(x, leftType, angleEvaluator, 0.2f);
		intervals.addPoints(x, leftType);
	}

	private void prepareTrack(Entity track, boolean randomPhase) {
		SlidingTrackComponent stc = Mappers.SLIDING_TRACK.get(track);
		// Hides the track entity of each wall.
		Mappers.VISIBILITY.get(track).visible = false;
		if (randomPhase) {
			stc.startLineRate = MathUtils.random();
		}
		if (MathUtils.randomBoolean()) stc.invert = true;
	}
}
