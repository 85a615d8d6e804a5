/*
 * Spine skeleton actor that draws the spell popup panel: three level button slots, a close button,
 * and a level-up particle effect that it updates and draws itself. Each button is a bounding-box
 * handler registered on the skeleton. A LevelButton swaps its slot attachments to match its State
 * and forwards taps to the shared Listener. The owner sets the unlocked levels, the selected level
 * and the level-up flag, then must call refreshLevelButtons, which validates them and lays out the
 * buttons. Dust effects are added to a caller-supplied group at a button bone's world position.
 */
package com.soldatix.magnetter.spellmsg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExt;
import com.soldatix.magnetter.common.scene2d.ParticlesActor;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.spine.BBAttachHandler;
import com.soldatix.magnetter.common.scene2d.spine.BoneShiftBBHandler;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.gamescreen.spells.SpellType;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

class SpellInfoSkel extends SkeletonActor {
	public static final String LOG_TAG = "SpellInfoSkel";
	public static final String TAG = SpellInfoSkel.class.getSimpleName();

	/**
	 * Negative Y offset applied to a button bone while pressed; the close button and the level
	 * buttons share it.
	 */
	static final float BUTTON_Y_PRESS_SHIFT = -2f;

	private final AssetManager assets;
	/**
	 * Caller-owned group that receives each dust particle actor.
	 */
	private final Group effectsGroup;

	private final ParticleEffectExt particlesLvlUp;
	private final LevelButton btnLvl0;
	private final LevelButton btnLvl1;
	private final LevelButton btnLvl2;

	/**
	 * Number of unlocked levels; refreshLevelButtons throws on values outside 1-3 and on a
	 * selected level above this.
	 */
	private int spellLevels = 1; //Level [1-3]
	private int selectedLevel = 1; //Level [1-3]
	private boolean levelUpAvailable = false;

	private Listener listener;

	public SpellInfoSkel(AssetManager assets, Group effectsGroup) {
		super(assets.get("skeletons/spell_info_msg.json", SkeletonData.class), 0f);

		this.assets = assets;
		this.effectsGroup = effectsGroup;

		particlesLvlUp = new ParticleEffectExt(assets.get("particles/lvl_up_ready.p", ParticleEffectExt.class));
		// Set to finish rather than keep emitting; refreshLevelButtons calls start when level-up
		// becomes available.
		particlesLvlUp.allowCompletion();
		// Placed once at the btn_lvl0 bone, the slot that acts as the plus button at levels 1 and
		// 2.
		Bone btnLvlUpBone = getSkeleton().findBone("btn_lvl0");
		particlesLvlUp.setPosition(btnLvlUpBone.getWorldX(), btnLvlUpBone.getWorldY());

		// Each button starts INVISIBLE, because its constructor calls reset.
		btnLvl0 = createLvlButton(0);
		btnLvl1 = createLvlButton(1);
		btnLvl2 = createLvlButton(2);

		/* Registering buttons actions */

		registerBBAttach("btn_close_bb", "btn_close_bb", "btn_close", new BoneShiftBBHandler(getSkeleton(), "btn_close") {
			@Override
			protected void onClick() {
				if (listener != null) listener.onCloseClicked();

				Scene2dUtils.playClickSound();
			}
		}.pressShift(BUTTON_Y_PRESS_SHIFT));
	}

	/**
	 * Each level button keeps its own reference, so calling this again updates all four holders.
	 */
	public void setListener(Listener listener) {
		this.listener = listener;
		btnLvl0.setListener(listener);
		btnLvl1.setListener(listener);
		btnLvl2.setListener(listener);
	}

	public int getSpellLevels() {
		return spellLevels;
	}

	public void setSpellLevels(int spellLevels) {
		this.spellLevels = spellLevels;
	}

	public int getSelectedLevel() {
		return selectedLevel;
	}

	public void setSelectedLevel(int selectedLevel) {
		this.selectedLevel = selectedLevel;
	}

	public boolean isLevelUpAvailable(){
		return levelUpAvailable;
	}

	public void setLevelUpAvailable(boolean levelUpAvailable) {
		this.levelUpAvailable = levelUpAvailable;
	}

	/**
	 * Validates, then assigns a role to each slot. For example, spellLevels 3 with selected 1
	 * gives btnLvl0 level 3, btnLvl1 level 2 and btnLvl2 level 1 active, with no plus button.
	 */
	public void refreshLevelButtons() {
		if (spellLevels < 1 || spellLevels > 3) throw new IllegalArgumentException(
				"spellLevels is not within 1-3. spellLevels = " + spellLevels);
		if (selectedLevel < 1 || selectedLevel > 3) throw new IllegalArgumentException(
				"selectedLevel is not within 1-3. selectedLevel = " + selectedLevel);
		if (selectedLevel > spellLevels)  throw new IllegalArgumentException(
				"selectedLevel cannot be greater than spellLevels. selectedLevel = " + selectedLevel
				+  "; spellLevels = " + spellLevels);

		LevelButton btnLvlUp = null; //There shouldn't be two lvl up button.

		switch (spellLevels){
			// At level 1, btnLvl1 always shows the active level 1 tab, btnLvl2 is hidden and
			// btnLvl0 becomes the plus button.
			case 1:
				btnLvlUp = btnLvl0;
				btnLvl1.setToLevel(1, true);
				btnLvl2.reset();
				break;
			case 2:
				btnLvlUp = btnLvl0;
				btnLvl1.setToLevel(2, selectedLevel == 2);
				btnLvl2.setToLevel(1, selectedLevel == 1);
				break;
			case 3:
				btnLvl0.setToLevel(3, selectedLevel == 3);
				btnLvl1.setToLevel(2, selectedLevel == 2);
				btnLvl2.setToLevel(1, selectedLevel == 1);
				break;
		}

		//If there is a level up button
		if (btnLvlUp != null) {
			btnLvlUp.setToLvlUp(levelUpAvailable);
		}

		//Toggle lvl up particles info
		if (levelUpAvailable) {
			// The isActive check keeps repeated refreshes from restarting an effect already
			// running.
			if (!particlesLvlUp.isActive()) {
				particlesLvlUp.start();
			}
		} else {
			particlesLvlUp.allowCompletion();
		}
	}

	public void setHeroType(HeroType heroType) {
		String slotName = "hero_pic";
		// The attachment name is the slot name plus "_" plus the hero key; if it is missing, an
		// error is logged and the previous picture stays.
		String attachName = slotName + "_" + heroType.getKey();
		if (getSkeleton().getAttachment(slotName, attachName) == null) {
			Gdx.app.error(TAG, "There is no attachment for hero pic: " + attachName);
		} else {
			getSkeleton().setAttachment(slotName, attachName);
		}
	}

	public void setSpellType(SpellType spellType) {
		String slotName = "spell_pic";
		String attachName = slotName + "_" + spellType.getKey();
		if (getSkeleton().getAttachment(slotName, attachName) == null) {
			Gdx.app.error(TAG, "There is no attachment for spell pic: " + attachName);
		} else {
			getSkeleton().setAttachment(slotName, attachName);
		}
	}

	/**
	 * Maps the level to a State, then finds the button currently holding it, so it must follow
	 * refreshLevelButtons. For example, level 2 after a refresh with spellLevels 2 finds btnLvl1.
	 * It throws if no button matches.
	 */
	public void createDustEffectOnLvlButton(int spellLevel) {
		if (spellLevel < 1 || spellLevel > 3) throw new IllegalArgumentException(
				"spellLevel is not within 1-3. spellLevel = " + spellLevel);
		LevelButton.State btnState = null;
		switch (spellLevel) {
			case 1:
				btnState = LevelButton.State.LVL1;
				break;
			case 2:
				btnState = LevelButton.State.LVL2;
				break;
			case 3:
				btnState = LevelButton.State.LVL3;
				break;
		}
		if (btnState == null) {
			throw new IllegalStateException("Can't find proper button state for spell level: " + spellLevel);
		}

		LevelButton btnTargetLevel = null;
		// The last match wins, but after refreshLevelButtons each level state sits on at most one
		// button.
		if (btnLvl0.getState() == btnState) btnTargetLevel = btnLvl0;
		if (btnLvl1.getState() == btnState) btnTargetLevel = btnLvl1;
		if (btnLvl2.getState() == btnState) btnTargetLevel = btnLvl2;
		if (btnTargetLevel == null) {
			throw new IllegalStateException("Can't find level button for state: " + btnState);
		}
		createDustEffect(btnTargetLevel);
	}

	public void createDustEffectOnLvlUpButton() {
		// Only btnLvl0 is ever made the plus button, so only it is checked.
		if (btnLvl0.getState() != LevelButton.State.PLUS_ACTIVE
				&& btnLvl0.getState() != LevelButton.State.PLUS_INACTIVE) {
			throw new IllegalStateException("There is no level up button");
		}
		createDustEffect(btnLvl0);
	}

	// Lifecycle

	@Override
	public void act(float delta) {
		super.act(delta);
		// The level-up effect is not a child actor, so this actor must advance it and draw it
		// after the skeleton, which puts it on top.
		particlesLvlUp.update(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		particlesLvlUp.draw(batch);
	}

	// Private methods

	private LevelButton createLvlButton(int num) {
		LevelButton levelButton = new LevelButton(getSkeleton(), num);
		// The bounding box name and the bone name are suffixed with num, so the skeleton needs
		// btn_lvl_bb0-2 and btn_lvl0-2.
		registerBBAttach("btn_lvl_bb", "btn_lvl_bb" + num, LevelButton.BONE_NAME + num, levelButton);
		return levelButton;
	}

	private void createDustEffect(LevelButton button) {
		ParticlesActor particleEffect = new ParticlesActor(assets.get("particles/dust_effect.p", ParticleEffectExt.class));
		// The pooled vector is returned right after its values are copied.
		Vector2 vec2 = Pools.obtain(Vector2.class);
		vec2.set(button.getCenterX(), button.getCenterY());
		particleEffect.setPosition(vec2.x, vec2.y);
		Pools.free(vec2);
		particleEffect.setRemoveOnCompletion(true);
		particleEffect.getEffect().start();
		effectsGroup.addActor(particleEffect);
	}

	/* ==== CLASSES ==== */

	public static class LevelButton implements BBAttachHandler {

		public static final String BONE_NAME = "btn_lvl";

		private static final String SLOT_LVL_PIC = "lvl_pic";
		private static final String SLOT_BASE = "btn_lvl_base";
		private static final String SLOT_LVL_BG = "btn_lvl_bg";

		private final Skeleton skeleton;
		private final int num;
		private final Bone boneButton;

		/**
		 * The bone's setup Y, restored on release, on exit while pressed, and on reset.
		 */
		private final float originalY;

		private State state = State.INVISIBLE;
		/**
		 * True from touch down to touch up, so enter and exit shift the bone only while it is
		 * being pressed.
		 */
		private boolean focused = false;

		private Listener listener;

		public LevelButton(Skeleton skeleton, int num) {
			this.skeleton = skeleton;
			this.num = num;

			boneButton = skeleton.findBone(BONE_NAME + num);
			originalY = boneButton.getY();

			reset();
		}

		/**
		 * Hides this button's three numbered slots and returns it to INVISIBLE, which makes
		 * isEnabled false.
		 */
		public void reset() {
			boneButton.setY(originalY);

			state = State.INVISIBLE;

			skeleton.setAttachment(SLOT_BASE + num, null);
			skeleton.setAttachment(SLOT_LVL_BG + num, null);
			skeleton.setAttachment(SLOT_LVL_PIC + num, null);
		}

		public void setToLevel(int level, boolean active) {
			// reset runs before the range check, so an out-of-range level leaves the button hidden
			// before throwing.
			reset();
			if (level < 1 || level > 3) throw new IllegalArgumentException(
					"Level should be 1-3. Level = " + level);

			switch (level) {
				case 1: state = State.LVL1; break;
				case 2: state = State.LVL2; break;
				case 3: state = State.LVL3; break;
			}

			skeleton.setAttachment(SLOT_BASE + num, SLOT_BASE);
			// An active tab gets the highlight background.
			skeleton.setAttachment(SLOT_LVL_BG + num, active ? "lvl_active_bg" : null);
			skeleton.setAttachment(SLOT_LVL_PIC + num, "lvl" + level);
		}

		public void setToLvlUp(boolean active) {
			reset();
			// The plus button never gets the highlight background; only its picture differs
			// between states.
			state = active ? State.PLUS_ACTIVE : State.PLUS_INACTIVE;

			skeleton.setAttachment(SLOT_BASE + num, SLOT_BASE);
			skeleton.setAttachment(SLOT_LVL_PIC + num, active ? "lvl_up_active" : "lvl_up_inactive");
		}

		@Override
		public void onTouchDown(float x, float y) {
			focused = true;
			boneButton.setY(originalY + BUTTON_Y_PRESS_SHIFT);
		}

		@Override
		public void onEnter(float x, float y) {
			if (focused) {
				boneButton.setY(originalY + BUTTON_Y_PRESS_SHIFT);
			}
		}

		@Override
		public void onExit(float x, float y) {
			if (focused) {
				boneButton.setY(originalY);
			}
		}

		@Override
		public void onTouchUp(float x, float y, boolean over) {
			focused = false;
			boneButton.setY(originalY);

			// A release outside the button does nothing and plays no sound; INVISIBLE has no case.
			if (over && listener != null) {
				switch (state) {
					case LVL1: listener.onLvlTabClicked(1);
						break;
					case LVL2: listener.onLvlTabClicked(2);
						break;
					case LVL3: listener.onLvlTabClicked(3);
						break;
					case PLUS_ACTIVE: listener.onLvlUpClicked(true);
						break;
					case PLUS_INACTIVE: listener.onLvlUpClicked(false);
						break;
				}

				Scene2dUtils.playClickSound();
			}
		}

		@Override
		public boolean isEnabled() {
			return state != State.INVISIBLE;
		}

		public void setListener(Listener listener) {
			this.listener = listener;
		}

		public State getState() {
			return state;
		}

		/**
		 * The bone's world coordinates are used as the position for the dust effect.
		 */
		public float getCenterX() {
			return boneButton.getWorldX();
		}

		public float getCenterY() {
			return boneButton.getWorldY();
		}

		public enum State {
			INVISIBLE,
			LVL1,
			LVL2,
			LVL3,
			PLUS_ACTIVE,
			PLUS_INACTIVE,
		}
	}

	/**
	 * onLvlUpClicked receives whether the plus button was in its active state.
	 */
	public interface Listener {
		void onCloseClicked();
		void onLvlTabClicked(int lvl);
		void onLvlUpClicked(boolean active);
	}
}
