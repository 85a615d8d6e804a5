/*
 * Shows a full-screen modal "rate us" prompt: a tinted backdrop over the whole stage with a
 * Spine-animated message that has a yes button and a no button. show adds it to a stage, and
 * setStage then takes keyboard focus and starts the appear animation. That animation fades the
 * container in and plays the skeleton's general "appear" track. dismiss is reached from either
 * button or, when cancelable, from a tap outside or the back/escape key. It drops keyboard focus,
 * disables touch, plays the disappear animation and removes the actor once the fade-out ends. The
 * buttons stay disabled until the skeleton fires their "shown" events.
 */
package com.soldatix.magnetter.common.scene2d.msgbox;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.utils.Align;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.common.scene2d.spine.AnimPressBBHandler;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;

public class RateUsMsg extends Container {
    /**
     * Scratch color reused by draw so no Color is allocated each frame; being static, every
     * instance writes into the same object.
     */
    private static final Color TMP_COLOR = new Color();

    private final TextureRegion dimImg;
    private final MsgView msgView;

    /**
     * Backdrop tint, half-transparent black by default; draw scales its alpha by the container's
     * own alpha so the backdrop fades with the dialog.
     */
    private final Color dimColor = new Color(0f, 0f, 0f, 0.5f);
    /**
     * Seconds for both the fade-in and the fade-out; it is read when each animation starts, so a
     * change after show still affects the later fade-out.
     */
    private float fadeDuration = 0.25f;

    /**
     * When false, backdrop taps and back/escape are swallowed without closing, so only the two
     * skeleton buttons dismiss the dialog.
     */
    private boolean cancelable = false;

    public RateUsMsg(AssetManager assets) {
        TextureAtlas atlas = assets.get("atlases/rate_us.atlas");
        dimImg = atlas.findRegion("white_pixel");

        // The message view is the container's only child; it goes through super.setActor because
        // this class's setActor override throws.
        this.msgView = new MsgView(assets);
        super.setActor(msgView);
        // Filling the parent makes the container cover the whole stage, so it draws the backdrop
        // and receives touches anywhere while the view stays centered.
        setFillParent(true);
        align(Align.center);

        setTouchable(Touchable.enabled);
        // Listener on the container itself, so it gets the touches and keys that the message view
        // did not handle first.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // If handled, pass the event. Otherwise prevent it from penetrating further.
                if (event.isHandled()) return false;
                if (cancelable) {
                    dismiss();
                }
                // Returning true reports the touch-down as handled whether or not it closed the
                // dialog, so it does not fall through to actors behind.
                return true;
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (cancelable) {
                    switch (keycode) {
                        case Input.Keys.BACK:
                        case Input.Keys.ESCAPE:
                            dismiss();
                            break;
                    }
                }
                // Every key press is reported as handled, cancelable or not; back and escape close
                // the dialog only when cancelable.
                return true;
            }
        });
    }

    @Override
    protected void setStage(Stage stage) {
        // scene2d calls this with the new stage when the actor is added and with null when it is
        // removed, for example by the removeActor action at the end of the fade-out.
        super.setStage(stage);
        // KeyDown events will not reach other actors at this point.
        if (stage != null) ((StageX)stage).addKeyboardFocus(this);
        // The appear animation starts on attachment rather than in show, so adding the same
        // instance to a stage again after removal replays it.
        if (stage != null) {
            performAppearAnimation();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Stage stage = getStage();

        // Copy the tint into the scratch color, then scale its alpha; e.g. default 0.5 times a
        // mid-fade container alpha of 0.4 and parentAlpha 1 gives 0.2.
        Color color = TMP_COLOR.set(dimColor);
        color.a *= getColor().a * parentAlpha;
        batch.setColor(color);
        // The region is stretched from the stage origin to the stage's full size, and it is drawn
        // before super.draw so the message view renders on top.
        batch.draw(dimImg, 0, 0, stage.getWidth(), stage.getHeight());

        super.draw(batch, parentAlpha);
    }

    public void setDimColor(Color color) {
        this.dimColor.set(color);
    }

    public void setFadeDuration(float duration) {
        this.fadeDuration = duration;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * This only attaches the dialog; setStage reacts to the attachment by taking focus and
     * animating in.
     */
    public void show(Stage stage) {
        stage.addActor(this);
    }

    /**
     * Needs the dialog to still be on a StageX stage; the actor is not removed here but only when
     * the fade-out action completes.
     */
    public void dismiss() {
        ((StageX)getStage()).removeKeyboardFocus(this);
        setTouchable(Touchable.disabled);
        performDisappearAnimation();
    }

    private void performAppearAnimation() {
        // Touch is re-enabled because an earlier dismiss of this instance left it disabled.
        setTouchable(Touchable.enabled);
        msgView.performAppearAnimation();
        // Alpha is forced to zero first so fadeIn starts from fully transparent, bringing the
        // backdrop and the view in together.
        getColor().a = 0f;
        addAction(Actions.fadeIn(fadeDuration));
    }

    private void performDisappearAnimation() {
        setTouchable(Touchable.disabled);
        msgView.performDisappearAnimation();
        // removeActor runs only after the fade, so the dialog keeps drawing while it fades out.
        addAction(Actions.sequence(
                Actions.fadeOut(fadeDuration),
                Actions.removeActor(this)));
    }

    @Deprecated
    @Override
    public void setActor(Actor actor) {
        // Throws so the message view created in the constructor remains the only child.
        throw new UnsupportedOperationException("Setting of actor is not allowed after creation, use ctor.");
    }

    // ------------------------------------------------------------------------------
    //   Nested Classes
    // ------------------------------------------------------------------------------

    private class MsgView extends SkeletonActor {
        /**
         * Spine track indices; each part animates on its own track, so the general
         * appear/disappear, each button's appear and press, and each character's animations play
         * at once without replacing each other.
         */
        private final static int
                TRACK_GENERAL = 0,
                TRACK_BTN_YES = 1,
                TRACK_BTN_NO = 2,
                TRACK_MIKHA = 3,
                TRACK_ANTOHA = 4;

        /**
         * Kept as fields so the animation event listener can enable each button once its appear
         * animation reports it shown.
         */
        private final AnimPressBBHandler btnYesHandler;
        private final AnimPressBBHandler btnNoHandler;

        public MsgView(AssetManager assets) {
            super(assets.get("skeletons/rate_us.json", SkeletonData.class), 0f);

            btnYesHandler = new AnimPressBBHandler(getAnimState(), TRACK_BTN_YES,
                    "btn_yes_press", "btn_yes_release") {
                @Override
                public void onClick(float x, float y) {
                    Scene2dUtils.playClickSound();
                    // The yes button also hands the rating request to the app's action resolver
                    // before closing.
                    App.inst().getActionResolver().handleRateUs();
                    RateUsMsg.this.dismiss();
                }
            };
            registerBBAttach("touch_area", "btn_yes_touch_area", "btn_yes", btnYesHandler);
            // Starts disabled; only the "btn_yes_shown" skeleton event enables it, so it cannot be
            // pressed while still appearing.
            btnYesHandler.setEnabled(false);

            btnNoHandler = new AnimPressBBHandler(getAnimState(), TRACK_BTN_NO,
                    "btn_no_press", "btn_no_release") {
                @Override
                public void onClick(float x, float y) {
                    Scene2dUtils.playClickSound();
                    RateUsMsg.this.dismiss();
                }
            };
            registerBBAttach("touch_area", "btn_no_touch_area", "btn_no", btnNoHandler);
            btnNoHandler.setEnabled(false);

            // The skeleton's animations drive the rest through named events: each show_ event
            // starts that part's appear animation on its own track, and each *_shown event enables
            // the matching button; names not listed are ignored.
            getAnimState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                    AnimationState animState = getAnimState();
                    switch (event.getData().getName()) {
                        case "show_btn_yes":
                            animState.setAnimation(TRACK_BTN_YES, "btn_yes_appear", false);
                            break;
                        case "show_btn_no":
                            animState.setAnimation(TRACK_BTN_NO, "btn_no_appear", false);
                            break;
                        case "show_mikha":
                            animState.setAnimation(TRACK_MIKHA, "mikha_appear", false);
                            // addAnimation with delay 0 queues the looping idle to follow the
                            // one-shot appear on the same track.
                            animState.addAnimation(TRACK_MIKHA, "mikha_idle", true, 0f);
                            break;
                        case "show_antoha":
                            animState.setAnimation(TRACK_ANTOHA, "antoha_appear", false);
                            animState.addAnimation(TRACK_ANTOHA, "antoha_idle", true, 0f);
                            break;
                        case "btn_yes_shown":
                            btnYesHandler.setEnabled(true);
                            break;
                        case "btn_no_shown":
                            btnNoHandler.setEnabled(true);
                            break;
                    }
                }
            });
        }

        public void performAppearAnimation() {
            // Setting the general track replaces whatever was playing on it and leaves the button
            // and character tracks untouched.
            getAnimState().setAnimation(TRACK_GENERAL, "appear", false);
        }

        public void performDisappearAnimation() {
            // Only the general track switches to "disappear"; the other tracks are left as they
            // are.
            getAnimState().setAnimation(TRACK_GENERAL, "disappear", false);
        }
    }
}
