/*
 * Decides whether a fallen hero may be offered a paid revival and handles the player's answer.
 * tryShowRevivalMsg refuses on EASY complexity, in the tutorial, or below a complexity-dependent
 * height. Otherwise it dispatches a priced proposal with this object as listener and switches the
 * hero body to a proposal collision mask. The listener callbacks then either count the revival,
 * announce the resurrection and restore the default mask, or announce the death. Session data's
 * revival counter is the state shared between pricing and completion.
 */
package com.soldatix.magnetter.gamescreen.common.hero;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.box2d.Box2dUtil;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.events.HeroDiedInfo;
import com.soldatix.magnetter.gamescreen.events.HeroResurrectedInfo;
import com.soldatix.magnetter.gamescreen.events.HeroRevivalProposalInfo;

public class HeroRevivalHandler implements HeroRevivalProposalInfo.Listener {

	/**
	 * Heights are compared with the session height; any complexity other than MEDIUM or HARD uses
	 * 0.
	 */
	private static final float MIN_HEIGHT_FOR_REVIVAL_MED = 300f;
	private static final float MIN_HEIGHT_FOR_REVIVAL_HARD = 200f;

	private final GameContext ctx;

	public HeroRevivalHandler(GameContext ctx) {
		this.ctx = ctx;
	}

	/**
	 * Attempts to show a dialog proposing the player to revive the hero.
	 * @return true if the dialog has been shown and false otherwise
	 */
	public boolean tryShowRevivalMsg() {
		if (isLowProgress()) {
			return false;
		}

		float heroY = ctx.getSessionData().getHeight();
		if (heroY < getMinHeight()) {
			return false;
		}

		// Example: heroY 305 gives ceil(30.5) = 31, times 25 = 775 with no earlier revivals, and
		// 1550 after one.
		int price = calculateRevivalPrice(heroY);
		HeroRevivalProposalInfo.dispatch(ctx, this, price);

		// The mask stays in place until onRevivalCompleted resets it to DEFAULT.
		Box2dUtil.setMask(getHeroBody(), Masks.HERO_WHILE_REVIVAL_PROPOSAL);
		return true;
	}

	private float getMinHeight() {
		float minHeight;
		switch (ctx.getDataProvider().getGameComplexity()) {
			case MEDIUM:
				minHeight = MIN_HEIGHT_FOR_REVIVAL_MED;
				break;
			case HARD:
				minHeight = MIN_HEIGHT_FOR_REVIVAL_HARD;
				break;
			default:
				minHeight = 0f;
				break;
		}
		return minHeight;
	}

	private Body getHeroBody() {
		return Mappers.PHYSICS.get(ctx.getHero()).body;
	}

	@Override
	public void onRevivalCompleted() {
		// Raising the counter doubles the price of any later proposal in this session.
		ctx.getSessionData().setRevivalCounter(ctx.getSessionData().getRevivalCounter() + 1);
		HeroResurrectedInfo.dispatch(ctx);
		Box2dUtil.setMask(getHeroBody(), Masks.DEFAULT);
	}

	@Override
	public void onRevivalCanceled() {
		HeroDiedInfo.dispatch(ctx.getHero(), ctx);
	}

	private int calculateRevivalPrice(float heroY) {
		int counterMultiplier = powerOfTwo(ctx.getSessionData().getRevivalCounter());
		int price = MathUtils.ceil(heroY / 10f) * 25 * counterMultiplier;
		return price;
	}

	/**
	 * Computes 2^counter by repeated doubling, so 0 or any negative counter gives 1 and 3 gives 8.
	 */
	private int powerOfTwo(int counter) {
		int result = 1;
		for (int i = 0; i < counter; i++) {
			result *= 2;
		}
		return result;
	}

	private boolean isLowProgress() {
		return ctx.getDataProvider().getGameComplexity() == GameComplexity.EASY
				|| ctx.getSessionData().isTutorial();
	}
}
