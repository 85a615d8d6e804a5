/*
 * Offers to revive the hero through a modal dialog, either by watching a video ad or by paying
 * coins, while a countdown runs. Content builds the layout and handles the choices. CountDown
 * ticks once per second and dismisses the dialog with no revival when it reaches zero. Each path
 * records its outcome with setRevived before dismissing. ContentAnimations then hands that flag to
 * the ResultListener while the dialog slides out. Game time is held paused under KEY_PAUSE from
 * the appear animation until the disappear animation.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.scene2d.FixedSizeImage;
import com.soldatix.magnetter.common.scene2d.ModalHolder;
import com.soldatix.magnetter.common.scene2d.actions.ActionsExt;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.external.VideoAdListener;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.shopmsg.ShopMsg;
import com.soldatix.magnetter.shopmsg.ShopMsgStateInfo;

public class ReviveMsg extends ModalHolder {
	private final static String KEY_PAUSE = "revive_msg";

	private final static float SHIFT_Y = 50f;

	private final static float FADE_DURATION = 0.2f;

	private final GameContext ctx;

	private ResultListener resultListener;

	/**
	 * Stays false unless a paid or ad revival succeeds, so a timeout or a cancel reports no
	 * revival.
	 */
	private boolean revived = false;

	public ReviveMsg(GameContext ctx, int price) {
		content(new Content(ctx, this, price));
		this.ctx = ctx;
		align(Align.bottomLeft);
		preventDismissInput(0.5f);
		consumeInput(true);
		cancelable(true);
		dimTint(0x6c193588);
		fadeDuration(FADE_DURATION);
		ignoreKeys(251);
		contentAnimations(new ContentAnimations());
	}

	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * Only called by Content.dismiss, just before the holder is dismissed, so the flag is set by
	 * the time performDisappearAnimation reports it.
	 */
	private void setRevived(boolean revived) {
		this.revived = revived;
	}

	public interface ResultListener {
		void onReviveMsgResult(boolean revived);
	}

	/**
	 * Shows the remaining seconds as atlas images and tells Content when zero is reached; the
	 * timer only advances while act runs and the countdown is not paused.
	 */
	private static class CountDown extends FixedSizeImage implements TimeUpListener{
		private final TextureAtlas atlas;
		private final Content content;

		private final int totalDuration;
		private int secondsLeft;
		private final Timer timer;

		private boolean paused;

		public CountDown(TextureAtlas atlas, Content content, int duration) {
			this.atlas = atlas;
			this.content = content;

			// The clamp keeps the shown digit between 1 and 9, and the +1 is used up by the first
			// onTimeUp call below: duration 9 gives totalDuration 10, which becomes 9 on display
			// at once.
			totalDuration = MathUtils.clamp(duration, 1, 9) + 1;

			secondsLeft = totalDuration;
			timer = new Timer();
			timer.start(1f, this);
			// Update image
			onTimeUp();
		}

		/**
		 * Used when the player cannot afford the revival, giving them the full time again after
		 * the shop opens.
		 */
		public void restart() {
			secondsLeft = totalDuration;
			timer.restart();
			// Update image
			onTimeUp();
		}

		public void pause() { paused = true; }

		public void resume() { paused = false; }

		@Override
		public void act(float delta) {
			super.act(delta);
			// Freezing the timer rather than the actor lets pause() stop the count while the shop
			// dialog is open.
			if (!paused) timer.update(delta);
		}

		@Override
		public void onTimeUp() {
			// Each tick picks the region "rev_num" plus the new value and re-arms the one-second
			// timer. At 0 the last digit is shown and Content is told the time is up. A later tick
			// would make it -1, which neither branch handles.
			secondsLeft--;
			if (secondsLeft >= 0) {
				setDrawable(new TextureRegionDrawable(atlas.findRegion("rev_num" + secondsLeft)));
				timer.start(1f, this);
			}

			if (secondsLeft == 0) {
				content.onTimeUp();
			}
		}
	}

	/**
	 * Button whose label is centred horizontally and sits one unit lower while pressed, giving a
	 * push-down look.
	 */
	private static class ReviveButton extends Button {
		private static final float SHIFT_V = 1f;
		private static final float PAD_V = 5f;
		private static final float PAD_H = 8f;

		private final Label label;
		private final ClickListener clickListener;

		public ReviveButton(TextureAtlas atlas, String text, Label.LabelStyle ls) {
			super(new NinePatchDrawable(atlas.createPatch("btn_revive_up")),
					new NinePatchDrawable(atlas.createPatch("btn_revive_down")));

			label = new Label(text, ls);
			addActor(label);

			clickListener = new ClickListener() {
				@Override
				public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
					super.enter(event, x, y, pointer, fromActor);
					// Hover changes the pressed visual state, so layout must run again to move the
					// label.
					invalidate();
				}

				@Override
				public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
					super.exit(event, x, y, pointer, toActor);
					invalidate();
				}
			};
			addListener(clickListener);
		}

		@Override
		public void layout() {
			super.layout();

			// Example: unpressed, the label baseline is at PAD_V + 1 = 6; while pressed it drops
			// to 5.
			float f = clickListener.isVisualPressed() ? 0f : SHIFT_V;
			label.setPosition((getWidth() - label.getWidth()) * 0.5f, PAD_V + f);
		}

		@Override
		public float getPrefWidth() {
			// label is still null if this is called while the Button constructor runs, so it falls
			// back to the superclass size then.
			return label != null ? label.getPrefWidth() + PAD_H * 2 : super.getPrefWidth();
		}

		@Override
		public float getPrefHeight() {
			return 22f;
		}
	}

	/**
	 * Builds the dialog body (countdown, title, optional ad button, pay button and a pulsing
	 * discard hint) and carries out the player's choice.
	 */
	private static class Content extends WidgetGroup implements EventHandler {
		private static final String TAG = "ReviveMsgContent";
		private static final String PAUSE_KEY_AD = "revive_ad";

		private final GameContext ctx;
		private final ReviveMsg modalHolder;
		private final int price;
		private final CountDown countDown;

		public Content(GameContext ctx, ReviveMsg modalHolder, int price) {
			this.ctx = ctx;
			this.price = price;
			AssetManager assets = ctx.getAssets();
			this.modalHolder = modalHolder;

			TextureAtlas atlas = assets.get("atlases/game_ui.atlas");
			BitmapFont font = assets.get("fonts/nokia8.fnt");

			setFillParent(true);
			// Only child actors receive touches, so taps on empty space fall through to the modal
			// holder.
			setTouchable(Touchable.childrenOnly);

			// Info
			Label lblDiscardInfo;
			{
				lblDiscardInfo = new Label(I18n.get("cmn_touch_to_discard"), new Label.LabelStyle(font, Color.WHITE));
				Container container = new Container<>(lblDiscardInfo);
				container.setFillParent(true);
				container.setTouchable(Touchable.disabled);
				container.padBottom(2f);
				container.align(Align.bottom);
				addActor(container);
			}
			// Starts invisible and then fades between 0 and 0.75 alpha every half second, forever.
			lblDiscardInfo.getColor().a = 0f;
			lblDiscardInfo.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
					Actions.alpha(0f, 0.5f), Actions.alpha(0.75f, 0.5f)
			)));

			// Content
			Label.LabelStyle ls = new Label.LabelStyle(font, Color.WHITE);
			Label.LabelStyle lsButton = new Label.LabelStyle(font, new Color(0xfff8c4ff));
			Label lblTitle = new Label(I18n.get("cmn_revive_title"), ls);
			lblTitle.setAlignment(Align.center);
			// "Watch ad" button
			ReviveButton btnWatchAd;
			{
				btnWatchAd = new ReviveButton(atlas, I18n.get("cmn_revive_watch_ad"), lsButton);
				btnWatchAd.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						onWatchAdClicked();
					}
				});
			}
			// "Pay coins" button
			ReviveButton btnPayCoins;
			{
				btnPayCoins = new ReviveButton(atlas, I18n.get("cmn_revive_pay_coins", price), lsButton);
				btnPayCoins.addListener(new ClickListener(){
					@Override
					public void clicked(InputEvent event, float x, float y) {
						onPayCoinsClicked();
					}
				});
			}

			Table table = new Table();
			table.setFillParent(true);
			table.center();
			table.defaults().center().space(1f);
			{
				// A duration of 9 gives nine visible seconds, from 9 down to 0.
				countDown = new CountDown(atlas, this, 9);
				table.add(countDown).spaceBottom(6f);
				table.row();
			}
			{
				table.add(lblTitle).spaceBottom(4f);
				table.row();
			}
			// Availability is checked only once, at construction, so the ad button and the "or"
			// row are either present for the dialog's whole life or absent.
			if (isVideoAdAvailable()) {
				table.add(btnWatchAd);
				table.row();
				table.add(new Label(I18n.get("cmn_revive_or"), ls));
				table.row();
			}
			table.add(btnPayCoins);

			addActor(table);
		}

		@Override
		protected void setStage(Stage stage) {
			super.setStage(stage);
			// Shop state events are received only while the dialog is on stage, so a removed
			// dialog stops reacting to them.
			if (stage != null) {
				App.inst().getEventManager().addHandler(this, ShopMsgStateInfo.class);
			} else {
				App.inst().getEventManager().removeHandler(this);
			}
		}

		@Override
		public void handle(EventInfo info, Entity source) {
			if (info instanceof ShopMsgStateInfo) {
				ShopMsgStateInfo.State state = ((ShopMsgStateInfo) info).getState();
				//noinspection EnumSwitchStatementWhichMissesCases
				switch (state) {
					// The countdown freezes while the shop dialog is showing and resumes when it
					// closes.
					case ADDED_TO_STAGE:
						countDown.pause();
						break;
					case REMOVED_FROM_STAGE:
						countDown.resume();
						break;
				}
			}
		}

		public void onTimeUp() {
			dismiss(false);
		}

		private void dismiss(boolean revived) {
			// The flag must be stored first so that the disappear animation reports the right
			// outcome.
			modalHolder.setRevived(revived);
			modalHolder.dismiss();
		}

		private void onWatchAdClicked() {
			// Game and music are paused for the ad under their own key. Both are released only in
			// adShown, and that callback is also what revives.
			App.inst().getPauseManager().holdPause(PAUSE_KEY_AD);
			App.inst().getSounds().pauseMusic();
			App.inst().getActionResolver().playAd(new VideoAdListener() {
				@Override
				public void adShown() {
					App.inst().getPauseManager().releasePause(PAUSE_KEY_AD);
					App.inst().getSounds().resumeMusic();

					// Marks the session so isVideoAdAvailable returns false for any later revive
					// dialog.
					ctx.getSessionData().setAdShown(true);
					dismiss(true);
				}
			});
		}

		private void onPayCoinsClicked() {
			// Coins already looted this run count toward the price. Example: stored 60 plus loot
			// 30 gives 90.
			int goldAmount = ctx.getDataProvider().getGoldAmount() +
					ctx.getSessionData().loot.getGoldAmount();

			// With price 100 and 90 available, the shop opens, told of the loot gold, and the
			// countdown restarts instead of reviving.
			if (goldAmount < price) {
				ShopMsg shopMsg = App.inst().getMsgs().shop(getStage());
				if (shopMsg != null) {
					shopMsg.setExtraGold(ctx.getSessionData().loot.getGoldAmount());
				}
				countDown.restart();
			} else {
				// Pays and revives only when the combined gold covers the price.
				App.inst().getDataProvider().getShopService().buyHeroRevival(ctx, price);
				Sounds.playPurchaseSound(App.inst().getSounds());
				dismiss(true);
			}
		}

		/**
		 * All three conditions must hold: an ad is loaded, no ad was shown this session, and the
		 * revival counter is 0.
		 */
		private boolean isVideoAdAvailable() {
			return ctx.getActionResolver().isAdLoaded() &&	// Only if ad is loaded.
					!ctx.getSessionData().isAdShown() &&	// Also, ad was not shown during this session.
					ctx.getSessionData().getRevivalCounter() == 0;	// Also, hero was not revived yet.
		}
	}

	/**
	 * Non-static so it can reach the outer ctx, resultListener and revived fields.
	 */
	private class ContentAnimations implements ModalHolder.ContentAnimations {

		@Override
		public void performAppearAnimation(Actor content) {
			// Disable ability to show Pause Menu on AppPaused
			ctx.setShowPauseMenuOnAppPause(false);
			// Pause game on appear
			ctx.getTimeManager().holdPause(KEY_PAUSE);
			// Slide content up into place
			content.addAction(ActionsExt.post(Actions.sequence(Actions.moveBy(0, -SHIFT_Y),
					Actions.moveBy(0, SHIFT_Y, FADE_DURATION, Interpolation.exp5Out))));
		}

		@Override
		public void performDisappearAnimation(Actor content) {
			// Enable ability to show Pause Menu on AppPaused
			ctx.setShowPauseMenuOnAppPause(true);
			// Resume game on dismiss
			ctx.getTimeManager().releasePause(KEY_PAUSE);
			// Slide content down
			content.addAction(Actions.moveBy(0, -SHIFT_Y, FADE_DURATION, Interpolation.exp5In));

			// The outcome is delivered at the start of the slide-out, using whatever setRevived
			// last stored; the default is false.
			if (resultListener != null) {
				resultListener.onReviveMsgResult(revived);
			}
		}
	}

}
