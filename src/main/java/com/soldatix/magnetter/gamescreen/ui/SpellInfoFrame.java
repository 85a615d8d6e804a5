/*
 * Shows the hero's spell as a Spine skeleton: a level badge attachment, a skin chosen by spell
 * type, and level-up and info buttons driven by bounding-box touch areas. setHeroInfo stores the
 * hero, and updateContent refreshes the level, skin and level-up button from it. Both buttons
 * ignore clicks until a hero is set. Button press animations run on their own tracks, so they play
 * alongside the general appear animation. A particle effect follows the level-up button's bone and
 * is updated and drawn after the skeleton, so it appears on top.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExt;
import com.soldatix.magnetter.common.scene2d.ParticlesActor;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.spine.AnimPressBBHandler;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.gamescreen.spells.SpellType;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;

public class SpellInfoFrame extends SkeletonActor {
    public static final String LOG_TAG = SpellInfoFrame.class.getSimpleName();

	private static final int TRACK_GENERAL = 0;
	private static final int TRACK_BTN_LVLUP = 1;
	private static final int TRACK_BTN_INFO = 2;

    private final AssetManager assets;
	private final ParticleEffectExt particlesReady;

	private final AnimPressBBHandler lvlupBBAttachHandler;
	

	private HeroInfo heroInfo;

	public SpellInfoFrame(AssetManager assets) {
		super(assets.get("skeletons/spell_info.json", SkeletonData.class), 0f);
        this.assets = assets;

		// The effect is built from the loaded asset, and allowCompletion lets it end instead of
		// emitting continuously.
		particlesReady = new ParticleEffectExt(assets.get("particles/upgrade_btn_ready.p", ParticleEffectExt.class));
		particlesReady.allowCompletion();

		lvlupBBAttachHandler = new AnimPressBBHandler(getAnimState(), TRACK_BTN_LVLUP,
				"btn_lvlup_press", "btn_lvlup_release") {
			@Override
			public void onClick(float x, float y) {
				// Sends the spell gamble message for this stage and plays the click sound only
				// when a hero has been set.
				if (heroInfo != null) {
					App.inst().getMsgs().spellGamble(getStage());
					Scene2dUtils.playClickSound();
				}
			}
		};

		registerBBAttach("btn_lvlup_touch_area", "btn_lvlup_touch_area", "btn_lvlup", lvlupBBAttachHandler);

		registerBBAttach("btn_info_touch_area", "btn_info_touch_area", "btn_info",
			new AnimPressBBHandler(getAnimState(), TRACK_BTN_INFO,
					"btn_info_press", "btn_info_release") {
				@Override
				public void onClick(float x, float y) {
					if (heroInfo != null) {
						App.inst().getMsgs().spellInfo(getStage(), heroInfo);
						Scene2dUtils.playClickSound();
					}
				}
			});
	}

	@Override
	protected void positionChanged() {
		super.positionChanged();

		particlesReady.setPosition(getX() + getWidth() * 0.5f, getY() + getHeight() * 0.5f);

		// Moves the effect to the level-up bone's world position converted to stage coordinates,
		// borrowing a pooled vector and freeing it afterwards so repeated moves reuse it.
		Bone btnLvlupBone = getSkeleton().findBone("btn_lvlup");
		Vector2 vec2 = Pools.obtain(Vector2.class);
		localToStageCoordinates(vec2.set(btnLvlupBone.getWorldX(), btnLvlupBone.getWorldY()));
		particlesReady.setPosition(vec2.x, vec2.y);
		Pools.free(vec2);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		particlesReady.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		particlesReady.draw(batch);
	}

	public void setHeroInfo(HeroInfo heroInfo) {
		this.heroInfo = heroInfo;

		updateContent();
	}

	public void updateContent() {
		if (heroInfo != null) {
			HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();

			setLevel(spellInfo.getLevel());
			setupSpellSkin(spellInfo.getSpellType());

			// At the top level the button is hidden and its touch handler disabled, for example at
			// level 3 of 3; any lower level shows the button and re-enables it.
			boolean maxLevel = spellInfo.getLevel() == spellInfo.getMaxLevel();
			if (maxLevel) {
				getAnimState().setAnimation(TRACK_BTN_LVLUP, "btn_lvlup_hide", false);
				lvlupBBAttachHandler.setEnabled(false);
			} else {
				getAnimState().setAnimation(TRACK_BTN_LVLUP, "btn_lvlup_show", false);
				lvlupBBAttachHandler.setEnabled(true);
			}
		}
	}

	/**
	 * Spawns a one-off effect at the spell picture bone in stage coordinates. It is added to the
	 * stage rather than to this actor and removes itself when finished, so the frame must already
	 * be on a stage.
	 */
	public void visualizeSpellUpgraded() {
		ParticlesActor particleEffect = new ParticlesActor(
				assets.get("particles/hero_unlocked0.p", ParticleEffectExt.class));
		Bone spellPicBone = getSkeleton().findBone("spell_pic");

		Vector2 vec2 = Pools.obtain(Vector2.class);
		localToStageCoordinates(vec2.set(spellPicBone.getWorldX(), spellPicBone.getWorldY()));
		particleEffect.setPosition(vec2.x, vec2.y);
		Pools.free(vec2);

		particleEffect.setRemoveOnCompletion(true);
		particleEffect.getEffect().start();
		getStage().addActor(particleEffect);
	}

	/**
	 * Lets the ready effect finish, then advances it by a very large delta so any remaining
	 * particles play out in this one update.
	 */
	public void resetParticles() {
		particlesReady.allowCompletion();
		particlesReady.update(60000);
	}

	public void show() {
		getAnimState().setAnimation(TRACK_GENERAL, "appear", false);
	}

	/**
	 * Only levels 1 to 3 have attachments; any other value is logged and the previous badge stays.
	 */
	private void setLevel(int level) {
		switch (level) {
			case 1:
				getSkeleton().setAttachment("level", "spell_info_lvl1");
				break;

			case 2:
				getSkeleton().setAttachment("level", "spell_info_lvl2");
				break;

			case 3:
				getSkeleton().setAttachment("level", "spell_info_lvl3");
				break;

			default:
				Gdx.app.error(LOG_TAG, "Level doesn't fall in range [1..3]. Level: " + level);
		}
	}

	/**
	 * Each spell type maps to its skin name; an unmapped type is logged and the current skin stays
	 * in place.
	 */
	private void setupSpellSkin(SpellType spellType) {
		switch (spellType) {
			case CRUSH:
				getSkeleton().setSkin("helm_smash");
				break;
			case DEMOLITION:
				getSkeleton().setSkin("demolition");
				break;
			case DASH:
				getSkeleton().setSkin("quick_dash");
				break;
			case LIGHTNING:
				getSkeleton().setSkin("energy_splash");
				break;
			case BURST:
				getSkeleton().setSkin("rocket_burst");
				break;
            case MUSIFY:
                getSkeleton().setSkin("musify");
                break;
            case TWIST:
                getSkeleton().setSkin("gravity_twist");
                break;
            default:
				Gdx.app.error(LOG_TAG, "Unexpected spell type: " + spellType);
		}
	}
}
