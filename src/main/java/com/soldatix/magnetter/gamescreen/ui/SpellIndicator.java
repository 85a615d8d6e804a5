/*
 * Draws a spell charge bar: a background, an icon placed to the left of the widget, and one cell
 * per charge point that is filled up to the current charge. initSpell reads the current spell's
 * charge and registers this widget as its listener. After that, chargeChanged updates the filled
 * count, starts a sparkle effect over each newly filled cell and pulses the bar's height. Sparkles
 * are pooled effects that are updated in act and drawn after the cells.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.common.particleeffect.CompletionListener;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExt;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.spells.Spell;
import com.soldatix.magnetter.gamescreen.spells.SpellListener;
import com.soldatix.magnetter.gamescreen.spells.SpellState;

class SpellIndicator extends Widget implements SpellListener {
	private static final float SIDE_PAD = 1f;
	/**
	 * Shared scratch color, so draw allocates nothing; it only holds values during a single draw
	 * call.
	 */
	private static final Color TMP_COLOR = new Color();

	private final GameContext ctx;

	private final NinePatch imgBackground;

	private final NinePatch imgCellEmpty;
	private final NinePatch imgCellFull;

	private final TextureRegion imgPower;

	private final SparkleEffects sparkleEffects;

	/**
	 * Stays 0 until initSpell finds a spell, so no cells are drawn before that.
	 */
	private int cellAmount = 0;
	private int chargedCells = 0;

	/**
	 * The running pulse is kept so a new charge change can cancel it before starting another.
	 */
	private Action chargingAction;

	public SpellIndicator(GameContext ctx) {
		this.ctx = ctx;

		AssetManager assets = ctx.getAssets();
		TextureAtlas atlas = assets.get("atlases/game_ui.atlas");
		imgBackground = atlas.createPatch("spell_indicator_bg");
		imgCellEmpty = atlas.createPatch("spell_indicator_empty");
		imgCellFull = atlas.createPatch("spell_indicator_full");
		imgPower = atlas.findRegion("spell_indicator_img");

		sparkleEffects = new SparkleEffects(assets);
	}

	@Override
	public float getPrefWidth() {
		return 112f;
	}

	@Override
	public float getPrefHeight() {
		return imgBackground.getTotalHeight();
	}

	@Override
	public void layout() {
		// Puts the origin at the bottom edge, to match the scale pulse that stretches the bar
		// upward from its base.
		setOrigin(Align.bottom);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		sparkleEffects.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// The widget's color, with its alpha scaled by the parent's alpha, tints every draw below,
		// including the fade-in and fade-out.
		Color color = TMP_COLOR.set(getColor());
		color.a *= parentAlpha;
		batch.setColor(color);

		// Draw background
		imgBackground.draw(batch,
				getX(), getY(),
				getWidth(), getHeight() * getScaleY());
		// Draw power image
		batch.draw(imgPower,
				getX() - imgPower.getRegionWidth(), getY());

		// Draw cells
		if (cellAmount > 0) {
			// Example: width 112 with 5 cells leaves 110 after the side pads, so each cell is 22
			// wide and cell i starts at x + 1 + 22i.
			float cellWidth = (getWidth() - SIDE_PAD * 2f) / cellAmount;
			// Cells scale with the same Y pulse as the background, so the bar grows upward from
			// getY during a charge pulse.
			float cellHeight = 5f * getScaleY();
			float y = getY();
			for (int i = 0; i < cellAmount; i++) {
				float x = getX() + SIDE_PAD + cellWidth * i;
				NinePatch ninePatch = (i < chargedCells) ? imgCellFull : imgCellEmpty;
				ninePatch.draw(batch, x, y, cellWidth, cellHeight);
			}
		}

		sparkleEffects.draw(batch, parentAlpha);
	}

	/**
	 * Resets to zero cells first so that a missing spell shows an empty bar, then adopts the
	 * spell's maximum and current charge.
	 */
	public void initSpell() {
		cellAmount = 0;
		chargedCells = 0;

		if (ctx.getSpellManager().hasSpell()) {
			Spell spell = ctx.getSpellManager().getSpell();
			spell.addListener(this);

			cellAmount = spell.getMaxCharge();
			chargedCells = spell.getCurrentCharge();
		}
	}

	// Spell listeners

	@Override
	public void stateChanged(SpellState state) {
		// NO-OP
	}

	@Override
	public void chargeChanged(int current, int max) {
		int prevCharged = chargedCells;
		// Example: going from 2 to 4 charged cells starts sparkles on cells 2 and 3; a drop in
		// charge starts none but still pulses.
		int chargeDif = current - prevCharged;
		chargedCells = current;

		if (chargeDif > 0) {
			for (int i = 0; i < chargeDif; i++) {
				createParticles(prevCharged + i);
			}
		}

		// Removing the previous pulse stops two scale sequences from fighting; the first scaleTo
		// snaps back to 1 before the new 3x stretch.
		if (chargingAction != null) removeAction(chargingAction);
		chargingAction = Actions.sequence(
				Actions.scaleTo(1f, 1f),
				Actions.scaleTo(1f, 3f, 0.05f),
				Actions.scaleTo(1f, 1f, 0.1f, Interpolation.pow2Out));
		addAction(chargingAction);
	}

	@Override
	public void spellActivated() {
		// NO-OP
	}

	private void createParticles(int cellNum) {
		// Uses the same cell geometry as draw, but centres the effect on the cell: with 22-wide
		// cells, cell 2 is at x + 1 + 55 and at half height.
		float cellWidth = (getWidth() - SIDE_PAD * 2f) / cellAmount;
		float x = getX() + SIDE_PAD + cellWidth * (cellNum + 0.5f);
		float y = getY() + getHeight() * 0.5f;

		sparkleEffects.createEffect(x, y);
	}

	/**
	 * Tracks the running sparkle effects and returns each one to the pool when its completion
	 * listener fires.
	 */
	private static class SparkleEffects implements CompletionListener {
		private final ParticlesPool pool;
		private final Array<ParticleEffectExt> activeEffects;

		public SparkleEffects(AssetManager assets) {
			pool = new ParticlesPool(assets);
			activeEffects = new Array<>(4);
		}

		public void createEffect(float x, float y) {
			ParticleEffectExt effect = pool.obtain();
			effect.setPosition(x, y);
			effect.setCompletionListener(this);
			effect.start();
			activeEffects.add(effect);
		}

		@Override
		public void onParticleEffectFinished(ParticleEffectExt effect) {
			// Identity comparison removes exactly this instance; it is reset before being freed so
			// a reused effect starts fresh.
			activeEffects.removeValue(effect, true);
			effect.reset();
			pool.free(effect);
		}

		public void update(float delta) {
			for (int i = 0; i < activeEffects.size; i++) {
				activeEffects.get(i).update(delta);
			}
		}

		public void draw(Batch batch, float parentAlpha) {
			for (int i = 0; i < activeEffects.size; i++) {
				activeEffects.get(i).draw(batch);
			}
		}

		private static class ParticlesPool extends Pool<ParticleEffectExt> {
			private final AssetManager assets;

			public ParticlesPool(AssetManager assets) {
				this.assets = assets;
			}

			@Override
			protected ParticleEffectExt newObject() {
				// New pool objects are built from the sparkle effect asset loaded in the
				// AssetManager.
				return new ParticleEffectExt(
						assets.get("particles/spell_charged0.p", ParticleEffectExt.class));
			}
		}
	}
}
