/*
 * Shows a modal popup describing one hero's spell. It has a Spine skeleton backdrop plus name and
 * description labels placed at skeleton bone positions. The constructor builds the content group
 * and fills it from the held HeroInfo. While the popup is on a stage it listens for spell-upgrade
 * events: when the upgraded hero has the same type, it rebuilds its display and plays a dust
 * effect on the new level's button. Skeleton callbacks close the popup, switch the shown level's
 * description, or open the spell gamble message on the same stage.
 */
package com.soldatix.magnetter.spellmsg;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.scene2d.ModalHolder;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.events.model.SpellUpgradedInfo;
import com.soldatix.magnetter.gamescreen.spells.SpellDescriptions;
import com.esotericsoftware.spine.Bone;

public class SpellInfoMsg extends ModalHolder<Actor> implements EventHandler {

	/**
	 * Packed RGBA8888 value: black RGB with alpha 0x88, used to dim the screen behind the popup.
	 */
	private static final Color COLOR_DIM = new Color(0x00000088);
	/**
	 * Held by reference, and every refresh rereads its spell info, so upgrades applied to this
	 * object show up on the next refresh.
	 */
	private final HeroInfo heroInfo;

	private final SpellInfoSkel spellInfoSkel;
	private final Label lblSpellName;
	private final Label lblSpellDesc;

	public SpellInfoMsg(AssetManager assets, HeroInfo heroInfo) {
		super();

		this.heroInfo = heroInfo;

		BitmapFont bitmapFont = assets.get("fonts/nokia8.fnt");
		TextureAtlas atlas = assets.get("atlases/spell_msg.atlas");

		dimDrawable(atlas.findRegion("white_pixel"), COLOR_DIM);
		cancelable(false);
		consumeInput(true);
		dismissOnBack(true);
		fadeDuration(0.25f);
		ignoreKeys(251);
		contentAnimations(new ShowAnimations());

		//Spell Info bakground
		Group rootGroup = new Group();
		// Transform is enabled so the scale and rotation actions in ShowAnimations affect the
		// children; without it a Group draws its children unscaled and unrotated.
		rootGroup.setTransform(true);

		spellInfoSkel = new SpellInfoSkel(assets, rootGroup);
		spellInfoSkel.setListener(new SkelListener());
		rootGroup.addActor(spellInfoSkel);

		// The group is sized to the skeleton so that the centered origin, which the show and hide
		// animations pivot around, is the popup's middle.
		rootGroup.setSize(spellInfoSkel.getWidth(), spellInfoSkel.getHeight());
		rootGroup.setOrigin(Align.center);

		lblSpellName = new Label("Spell Name Here", new Label.LabelStyle(bitmapFont, Colors.get("MSG_SPELL")));
		lblSpellName.setAlignment(Align.center);
		rootGroup.addActor(lblSpellName);

		lblSpellDesc = new Label("Spell description here", new Label.LabelStyle(bitmapFont, Color.WHITE));
		lblSpellDesc.setAlignment(Align.center);
		// Wrapping needs a fixed width, here 122 units, centered on the description bone.
		lblSpellDesc.setWidth(122);
		lblSpellDesc.setWrap(true);
		rootGroup.addActor(lblSpellDesc);

		content(rootGroup);

		// Must run after both labels exist, because updateSpellData writes their text and
		// positions.
		updateFromHeroInfo();

		Scene2dUtils.playSwingSound();
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);

		// The handler is registered only while attached and removed on detach, so a dismissed
		// popup stops reacting to upgrade events.
		if (stage != null) {
			App.inst().getEventManager().addHandler(this, SpellUpgradedInfo.class);
		} else {
			App.inst().getEventManager().removeHandler(this);
		}
	}

	@Override
	public void handle(EventInfo info, Entity source) {
		if (info instanceof SpellUpgradedInfo) {
			// Check if that's our spell have been upgraded
			SpellUpgradedInfo spellUpgraded = (SpellUpgradedInfo) info;
			// Compares hero types rather than object identity, so an upgrade reported through a
			// different HeroInfo of the same type also refreshes this popup.
			if (spellUpgraded.getHeroInfo().getHeroType() == heroInfo.getHeroType()) {
				updateFromHeroInfo();

				// The refresh above has just laid out the buttons for this level;
				// createDustEffectOnLvlButton throws if no button holds that level's state.
				int spellLevel = spellUpgraded.getHeroInfo().getSpellInfo().getLevel();
				spellInfoSkel.createDustEffectOnLvlButton(spellLevel);
			}
		}
	}

	/**
	 * Resets the view to the hero's current level, with every unlocked level shown, the newest
	 * selected, and level-up off. For example, level 2 makes btnLvl0 the plus button, btnLvl1 the
	 * active level 2 tab and btnLvl2 the level 1 tab.
	 */
	private void updateFromHeroInfo() {
		HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();

		spellInfoSkel.setHeroType(heroInfo.getHeroType());
		spellInfoSkel.setSpellType(spellInfo.getSpellType());
		spellInfoSkel.setSpellLevels(spellInfo.getLevel());
		spellInfoSkel.setSelectedLevel(spellInfo.getLevel());
		spellInfoSkel.setLevelUpAvailable(false);
		spellInfoSkel.refreshLevelButtons();

		updateSpellData(spellInfo.getLevel());
	}

	private void updateSpellData(int level) {
		HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();
		lblSpellName.setText(spellInfo.getName());
		// Label positions are read from bone world coordinates on each call.
		Bone boneSpellName = spellInfoSkel.getSkeleton().findBone("spell_name_pos");
		lblSpellName.setPosition(boneSpellName.getWorldX(), boneSpellName.getWorldY(), Align.center);

		String description = SpellDescriptions.getDescription(spellInfo.getSpellType());
		String levelDesc = SpellDescriptions.getLevel(spellInfo.getSpellType(), level);
		// The general description, a blank line, then the text for the chosen level.
		lblSpellDesc.setText("[MSG]" + description + "\n\n" + levelDesc);
		Bone boneSpellDesc = spellInfoSkel.getSkeleton().findBone("spell_desc_pos");
		lblSpellDesc.setPosition(boneSpellDesc.getWorldX(), boneSpellDesc.getWorldY(), Align.center);

		// The level-up flag is forced off on every update, so the plus button always shows its
		// inactive art from this class.
		spellInfoSkel.setLevelUpAvailable(false);
		spellInfoSkel.refreshLevelButtons();
	}

	private static class ShowAnimations implements ModalHolder.ContentAnimations<Actor> {

		@Override
		public void performAppearAnimation(Actor content) {
			// Snaps the scale to zero width and double height, then springs to 1 by 1 over 0.75
			// seconds with an elastic overshoot.
			content.addAction(sequence(scaleTo(0, 2f), scaleTo(1, 1, 0.75f, Interpolation.elasticOut)));
		}

		@Override
		public void performDisappearAnimation(Actor content) {
			float duration = 0.35f;
			// A random angle of 75 to 120 degrees with a random sign, so the popup tips over
			// either way.
			float rotation = MathUtils.random(75f, 120f) * (MathUtils.randomBoolean() ? 1 : -1);
			// Runs three actions at once over 0.35 seconds: drops 300 units with swingIn, rotates
			// with pow2In, and an alpha action over half that time.
			content.addAction(parallel(fadeIn(duration / 2),
					Actions.moveBy(0, -300f, duration, Interpolation.swingIn),
					Actions.rotateBy(rotation, duration, Interpolation.pow2In) ));
		}

	}

	private class SkelListener implements SpellInfoSkel.Listener {
		@Override
		public void onCloseClicked() {
			dismiss();
		}

		@Override
		public void onLvlTabClicked(int lvl) {
			// The selection is stored before updateSpellData, whose refreshLevelButtons call
			// throws if the selected level exceeds the unlocked levels.
			spellInfoSkel.setSelectedLevel(lvl);
			spellInfoSkel.refreshLevelButtons();

			updateSpellData(lvl);
		}

		@Override
		public void onLvlUpClicked(boolean active) {
			// The active flag is not consulted; the gamble message opens on this popup's stage
			// either way.
			App.inst().getMsgs().spellGamble(getStage());
		}
	}

}
