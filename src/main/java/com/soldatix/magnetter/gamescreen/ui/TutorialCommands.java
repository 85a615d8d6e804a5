/*
 * Gives a tutorial script commands over the HUD: hiding and revealing the stats pane, spell
 * indicator and objective label, and animating the objective when its count changes.
 * finishTutorial either restarts the game screen straight away or first shows a modal medal with a
 * congratulation text. Dismissing that modal, including by tapping the medal, triggers the same
 * restart. The restart fades the stage out over two seconds with input blocked before the new game
 * screen is shown.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.ModalHolder;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.esotericsoftware.spine.SkeletonData;

/**
 * Scripting helper for tutorial, that provides commands to easily control some actions.
 */
public class TutorialCommands {

	private final GameContext ctx;
	private final StageX stage;
	private final Actors actors;

	TutorialCommands(GameContext ctx, StageX stage, Actors actors) {
		this.ctx = ctx;
		this.stage = stage;
		this.actors = actors;
	}

	public void setupInitialState() {
		actors.hud.gameStatsPane.setVisible(false);
		actors.hud.spellIndicator.setVisible(false);
		actors.hud.tutorObjective.setVisible(false);
	}

	public void showSpellIndicator() {
		actors.hud.spellIndicator.setVisible(true);
	}

	/**
	 * Returns the HUD to its normal play layout, with the objective label hidden.
	 */
	public void resetState() {
		actors.hud.gameStatsPane.setVisible(true);
		actors.hud.spellIndicator.setVisible(true);
		actors.hud.tutorObjective.setVisible(false);
	}

	public void setStarsLeftObjective(int number) {
		actors.hud.tutorObjective.setStarsLeft(number);
		// Snaps the label to 1.5 scale and eases it back to normal over half a second. Earlier
		// actions are not cleared, so this runs alongside any fade already in progress.
		actors.hud.tutorObjective.addAction(Actions.sequence(
				Actions.scaleTo(1.5f, 1.5f),
				Actions.scaleTo(1f, 1f, 0.5f, Interpolation.circleOut)
		));
	}

	public void hideObjectiveLabel() {
		// Clearing first cancels a pending show sequence, which could otherwise make the label
		// visible again after this fade.
		actors.hud.tutorObjective.clearActions();
		actors.hud.tutorObjective.addAction(Actions.sequence(
			Actions.alpha(1f),
			Actions.fadeOut(1f),
			Actions.visible(false)
		));
	}

	/**
	 * Makes the label visible but transparent, waits 7.5 seconds, then fades it in over one
	 * second. Clearing first drops a pending hide that would otherwise set it invisible.
	 */
	public void showObjectiveLabel() {
		actors.hud.tutorObjective.clearActions();
		actors.hud.tutorObjective.addAction(Actions.sequence(
			Actions.visible(true),
			Actions.alpha(0f),
			Actions.delay(7.5f),
			Actions.fadeIn(1f)
		));
	}

	public void finishTutorial(boolean showCongrats) {
		BitmapFont font = ctx.getAssets().get("fonts/nokia8.fnt");
		TextureAtlas atlas = ctx.getAssets().get("atlases/game_ui.atlas");

		if (!showCongrats) {
			restartScreen();
		} else {
			ctx.getSounds().playSound("tutorial_completed0", 1f);

			// Every dismissal of the modal goes through onDismissing, so the medal click and any
			// other way of closing it all restart the screen.
			final ModalHolder<Actor> modalHolder = new ModalHolder<Actor>()
				.preventDismissInput(2f)
				.cancelable(true)
				.dismissOnBack(true)
				.ignoreKeys(251)
				.dimDrawable(atlas.findRegion("white_pixel"), new Color(0x5C4D1F88))
				.fadeDuration(2f)
				.lifecycleListener(new ModalHolder.LifecycleListener() {
					public static final String PAUSE_KEY = "tutor_congrats";

					@Override
					public void onShowing(ModalHolder modal) {
					}

					@Override
					public void onDismissing(ModalHolder modal) {
						restartScreen();
					}
				});

			final SkeletonActor medalActor = new SkeletonActor(ctx.getAssets().get("skeletons/tutor_medal.json", SkeletonData.class));
			medalActor.getAnimState().setAnimation(0, "appear", false);
			medalActor.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					modalHolder.dismiss();
				}
			});

			// The text stays transparent for 1.5 seconds, then fades in over half a second.
			Label lblText = new Label(I18n.get("tut_final_congrats"), new Label.LabelStyle(font, Color.WHITE));
			lblText.setAlignment(Align.center);
			lblText.addAction(Actions.sequence(
				Actions.alpha(0f),
				Actions.delay(1.5f),
				Actions.fadeIn(0.5f)
			));

			Table table = new Table();
			// Transform is enabled so any scaling or rotation of the table also applies to the
			// medal and label it holds.
			table.setTransform(true);
			table.add(medalActor);
			table.row();
			table.add(lblText);

			modalHolder.content(table);

			stage.addActor(modalHolder);
		}
	}

	private void restartScreen() {
		new FadeWidget.Builder()
			.blockInput(true)
			.fadeOut()
			.duration(2f)
			.action(new Runnable() {
				@Override
				public void run() {
					App.inst().showScreen(new GameScreen(), false);
				}
			})
			.show(stage);
	}

}
