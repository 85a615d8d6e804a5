/*
 * A pause modal with audio toggles and a Spine menu offering continue and give-up ("skip" during a
 * tutorial). It listens for GamePauseEventInfo only while attached to a stage, and dismisses
 * itself when a resume event arrives. Back, Escape and the continue button dismiss it with the
 * countdown flag set. Give-up clears the flag, dismisses, then ends the tutorial or switches the
 * state to DEATH. On disappear the HideListener receives the flag, so the listener decides whether
 * a countdown follows.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.scene2d.AudioButtons;
import com.soldatix.magnetter.common.scene2d.ModalHolder;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.spine.AnimPressBBHandler;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.GamePauseEventInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

class PauseMenu extends ModalHolder implements EventHandler {

    private final GameContext ctx;
    private final Content content;

    /**
     * Starts true. The two button paths set it before dismissing, but handle() dismisses without
     * touching it, so an unpause event reports whatever value was last set.
     */
    private boolean showCountdownOnDismiss = true;

    private HideListener hideListener;

    public PauseMenu(final GameContext ctx) {
        this.ctx = ctx;

        content = new Content(ctx, this);
        content(content);
        // Input that would dismiss the menu is ignored for its first 0.5 s.
        preventDismissInput(0.5f);
        consumeInput(true);
        cancelable(false);
        dimTint(Colors.get("GAME_PAUSE_DIM"));

        fill();

        addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                boolean processed;
                switch (keycode) {
                    // BACK falls through to the ESCAPE case, so both keys act exactly like the
                    // continue button.
                    case Input.Keys.BACK:
                    // Escape is handled the same way as BACK.
                    case Input.Keys.ESCAPE:
                        Scene2dUtils.playClickSound();
                        content.onContinueClicked();
                        processed = true;
                        break;
                    default:
                        // InputListener's default keyDown returns false, so other keys stay
                        // unhandled.
                        processed = super.keyDown(event, keycode);
                }
                return processed;
            }
        });

        contentAnimations(new ContentAnimations() {
            @Override
            public void performAppearAnimation(Actor ignore) {
                // Stops the app-pause hook from asking for the pause menu while it is already up;
                // the disappear hook turns this back on.
                ctx.setShowPauseMenuOnAppPause(false);
                content.onShow();
            }

            @Override
            public void performDisappearAnimation(Actor ignore) {
                ctx.setShowPauseMenuOnAppPause(true);
                if (hideListener != null) {
                    // The listener is told before the content runs its hide animations. With no
                    // listener set, the flag is simply dropped.
                    hideListener.onPauseMenuHide(showCountdownOnDismiss);
                }
                content.onHide();
            }
        });
    }

    public void setHideListener(HideListener hideListener) {
        this.hideListener = hideListener;
    }

    @Override
    protected void setStage(Stage stage) {
        // Ties event registration to stage membership: added on attach, removed on detach, so a
        // detached menu stops reacting to pause events.
        super.setStage(stage);
        if (stage != null) {
            ctx.getEventManager().addHandler(this, GamePauseEventInfo.class);
        } else {
            ctx.getEventManager().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof GamePauseEventInfo) {
            GamePauseEventInfo i = (GamePauseEventInfo) info;
            // Only resume events close the menu; pause events are ignored.
            if (!i.isPause()) {
                dismiss();
            }
        }
    }

    @Override
    public void act(float delta) {
        // Use the raw frame delta so the menu keeps animating while the game is paused.
        super.act(Gdx.graphics.getDeltaTime());
    }

    void setCountdownOnDismiss(boolean showCountdown) {
        showCountdownOnDismiss = showCountdown;
    }

    private static class Content extends WidgetGroup {
        private final GameContext ctx;
        private final AudioButtons audioButtons;
        private final PauseMenu modalHolder;
        private final SkeletonActor menuSkelActor;
        private boolean countdown;

        public Content(final GameContext ctx, final PauseMenu modalHolder) {
            this.ctx = ctx;
            this.modalHolder = modalHolder;
            setFillParent(true);

            final AssetManager assets = ctx.getAssets();
            final TextureAtlas atlas = assets.get("atlases/game_ui.atlas");

            audioButtons = new AudioButtons(atlas, App.inst().getSounds());
            Container<AudioButtons> container = new Container<>(audioButtons);
            container.setFillParent(true);
            container.align(Align.bottomLeft);
            container.pad(8f);
            addActor(container);

            SkeletonData skeletonData = assets.get("skeletons/pause_menu.json");
            menuSkelActor = new SkeletonActor(skeletonData);

            Skeleton skeleton = menuSkelActor.getSkeleton();
            skeleton.setSkin(I18n.getLocale().key);
            // Shows the "skip" attachment during a tutorial and "quit" otherwise, in the give-up
            // slot.
            skeleton.setAttachment("pic_give_up",
                    ctx.getSessionData().isTutorial() ? "skip" : "quit");

            AnimationState animState = menuSkelActor.getAnimState();
            // Track 0 loops the base animation. Track 1 is left for the one-shot appear and
            // disappear animations that play over it.
            animState.setAnimation(0, "animation", true);
            {
                menuSkelActor.registerBBAttach("btn_continue_bb", "btn_continue_bb", "btn_continue",
                        new AnimPressBBHandler(animState, 8, "btn_continue_down", "btn_continue_up") {
                            @Override
                            public void onClick(float x, float y) {
                                // The click sound plays after the dismiss has been requested.
                                onContinueClicked();
                                Scene2dUtils.playClickSound();
                            }
                        });

                menuSkelActor.registerBBAttach("btn_give_up_bb", "btn_give_up_bb", "btn_give_up",
                        new AnimPressBBHandler(animState, 9, "btn_give_up_down", "btn_give_up_up") {
                            @Override
                            public void onClick(float x, float y) {
                                // onRestartClicked() clears the countdown flag, dismisses, then
                                // ends the tutorial or sets the DEATH state.
                                onRestartClicked();
                                Scene2dUtils.playClickSound();
                            }
                        });
            }

            Container<SkeletonActor> menuContainer = new Container<>(menuSkelActor);
            menuContainer.setFillParent(true);
            menuContainer.align(Align.center);
            addActor(menuContainer);
        }

        public void onShow() {
            countdown = false;
            // Runs once on track 1 each time the menu appears, over the looping track 0.
            menuSkelActor.getAnimState().setAnimation(1, "appear", false);
            // Resyncs the toggles with the current audio settings before they animate in.
            audioButtons.validateCheckedState();
            audioButtons.animateAppear(0.25f);
        }

        public void onHide() {
            menuSkelActor.getAnimState().setAnimation(1, "disappear", false);
            // Fades the whole skeleton over 0.45 s while the disappear animation plays.
            menuSkelActor.addAction(Actions.fadeOut(0.45f));
            audioButtons.animateDisappear();
        }

        private void onRestartClicked() {
            // Set before dismiss() so the flag is in place when the disappear hook passes it to
            // the HideListener; false means no countdown follows.
            modalHolder.setCountdownOnDismiss(false);
            modalHolder.dismiss();
            if (ctx.getSessionData().isTutorial()) {
                // In a tutorial, give-up calls finishTutorial(false) instead of moving to the
                // DEATH state.
                ctx.finishTutorial(false);
            } else {
                ctx.getStateManager().setState(StateManager.State.DEATH);
            }
        }

        private void onContinueClicked() {
            // Set explicitly each time, since a previous give-up or an unpause dismissal may have
            // left it false.
            modalHolder.setCountdownOnDismiss(true);
            modalHolder.dismiss();
        }
    }

    public interface HideListener {
        /**
         * The argument is the countdown flag as it stood when the menu began to disappear.
         */
        void onPauseMenuHide(boolean showCountdown);
    }
}
