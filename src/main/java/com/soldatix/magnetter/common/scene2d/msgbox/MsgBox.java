/*
 * Shows a modal message box: a container that fills its parent, dims the whole stage behind it and
 * centers a MsgView panel with scrollable content above a row of buttons. Adding it to a StageX
 * stage registers it for keyboard focus and starts the fade-in and the elastic pop-in. dismiss
 * drops that focus, disables touch and fades out until the box removes itself. While shown, its
 * listener swallows every key event and every touch not already handled, and a backdrop tap or
 * BACK/ESCAPE closes it only when cancelable.
 */
package com.soldatix.magnetter.common.scene2d.msgbox;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.common.tweenengine.ColorAccessor;

/**
 * T is the type of the content actor; getContent casts the stored content back to it.
 */
public class MsgBox<T extends Actor> extends Container {
    public static final float ESTIMATE_CONTENT_WIDTH = 138f;

    /**
     * Static scratch color shared by all instances, reused inside draw to avoid allocating; it is
     * only meaningful within a single draw call.
     */
    private static final Color TMP_COLOR = new Color();

    private final TextureRegion dimImg;
    /**
     * Backdrop tint, black at half alpha by default; draw multiplies its alpha by the box and
     * parent alpha so the backdrop fades with the box.
     */
    private final Color dimColor = new Color(0f, 0f, 0f, 0.5f);
    /**
     * Seconds used by both the fade-in and the fade-out; the fade-in starts when the box is added
     * to a stage, so set this before adding it.
     */
    private float fadeDuration = 0.25f;

    /**
     * When false, neither a backdrop tap nor BACK/ESCAPE closes the box, so only a button can.
     */
    private boolean cancelable = true;

    private final MsgView msgView;

    public MsgBox(AssetManager assets, T content) {
        TextureAtlas atlas = assets.get("atlases/msg_box.atlas");
        dimImg = atlas.findRegion("white_pixel");

        // MsgView needs this box so its buttons can call dismiss; super.setActor is used because
        // the overridden setActor throws.
        this.msgView = new MsgView(atlas, this, content);
        super.setActor(msgView);

        // Filling the parent makes the box's listener cover the whole area, so taps outside the
        // panel reach it.
        setFillParent(true);
        align(Align.center);
        setTouchable(Touchable.enabled);

        addListener(new InputListener () {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touches on the panel background or buttons are already handled by their own
                // listeners by the time they bubble up here, so they must not dismiss; returning
                // true otherwise claims the touch so nothing beneath reacts.
                if (event.isHandled()) return false;
                if (cancelable) {
                    dismiss();
                }
                return true;
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Keys arrive here through the keyboard focus registered in setStage.
                if (cancelable) {
                    switch (keycode){
                        case Input.Keys.BACK:
                        case Input.Keys.ESCAPE:
                            dismiss();
                            break;
                    }
                }
                // This input listener consumes all the key events while MsgBox is active.
                // Journey ends here, no one else will receive such key input events.
                return true;
            }
        });

        // The sound plays when the box is constructed, not when it is added to a stage.
        Scene2dUtils.playSwingSound();
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // The stage must be a StageX, or the cast throws.
        if (stage != null) {
            ((StageX)stage).addKeyboardFocus(this);
        }

        // Runs on every attach, so re-adding a box replays the appear animation.
        if (stage != null) {
            performAppearAnimation();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Stage stage = getStage();

        // Example: dim alpha 0.5, box alpha 0.4 halfway through a fade and parentAlpha 1 give a
        // backdrop alpha of 0.2.
        Color color = TMP_COLOR.set(dimColor);
        color.a *= getColor().a * parentAlpha;
        batch.setColor(color);

        // Draw darkener
        batch.draw(dimImg, 0, 0, stage.getWidth(), stage.getHeight());

        // The backdrop is drawn from the stage origin over the full stage size, whatever the box's
        // own bounds, and then the panel is drawn over it.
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

    public T getContent() {
        // Unchecked cast; the stored content is the T passed to the constructor.
        return (T) msgView.content;
    }

    public MsgButton addButton(MsgActionImg actionImage, MsgButtonAction action) {
        return msgView.addButton(actionImage, action);
    }

    /**
     * Needs the box to be on a StageX stage. Disabling touch before the fade lets taps during the
     * fade-out pass to actors below instead of reaching this box.
     */
    public void dismiss() {
        ((StageX)getStage()).removeKeyboardFocus(this);
        setTouchable(Touchable.disabled);
        performDisappearAnimation();
    }

    private void performAppearAnimation() {
        setTouchable(Touchable.enabled);
        msgView.performAppearAnimation();

        // Alpha is forced to 0 so the fade always starts from invisible.
        getColor().a = 0;
        addAction(Actions.fadeIn(fadeDuration));
    }

    private void performDisappearAnimation() {
        setTouchable(Touchable.disabled);
        msgView.performDisappearAnimation();

        // removeActor runs only after the fade finishes, which detaches the box and so calls
        // setStage with null.
        addAction(Actions.sequence(
                Actions.fadeOut(fadeDuration),
                Actions.removeActor(this)));
    }

    @Override
    @Deprecated
    public void setActor(Actor actor) {
        // Blocks replacing the MsgView after construction; the constructor installs it through
        // super.setActor.
        throw new UnsupportedOperationException("Setting of actor is not " +
                "allowed after creation, use ctor.");
    }

    /**
     * Draws an arrow image in one corner of a given rectangle; show and hide tween its alpha
     * through the shared TweenManager.
     */
    private static class ScrollArrow {
        /**
         * Seconds for a full fade between 0 and 1; a partial fade is scaled by the distance left,
         * e.g. hiding at alpha 0.6 takes 0.6 * 0.35 = 0.21 s.
         */
        private static final float FADE_SPEED = 0.35f;

        private final TextureRegion region;
        private Location location;
        private final TweenManager tweenManager;
        // White, fully transparent.
        private final Color color = new Color(0xffffff00);
        /**
         * Guards show and hide, which are called every frame, so a tween is started only when the
         * state flips.
         */
        private boolean shown = false;

        public enum Location {
            BOT_LEFT    (true, true),
            BOT_RIGHT   (true, false),
            TOP_LEFT    (false, true),
            TOP_RIGHT   (false, false);

            public final boolean bottom;
            public final boolean left;

            Location(boolean bottom, boolean left) {
                this.bottom = bottom;
                this.left = left;
            }
        }

        public ScrollArrow(TweenManager tweenManager, TextureRegion region) {
            this.tweenManager = tweenManager;
            this.region = region;
        }


        public void setLocation(Location location) {
            this.location = location;
        }

        public void setColor(Color color) {
            // Keeps the current alpha so a tint change does not interrupt a fade.
            this.color.set(color.r, color.g, color.b, this.color.a);
        }

        public void show() {
            if (!shown) {
                // Kills any fade in the other direction before starting this one, so two tweens
                // never fight over the alpha.
                tweenManager.killTarget(color);
                Tween.to(color, ColorAccessor.ALPHA, (1 - color.a) * FADE_SPEED).target(1).start(tweenManager);
                shown = true;
            }
        }

        public void hide() {
            if (shown) {
                tweenManager.killTarget(color);
                Tween.to(color, ColorAccessor.ALPHA, color.a * FADE_SPEED).target(0).start(tweenManager);
                shown = false;
            }
        }

        /**
         * setLocation must have been called first. Left and bottom keep pX and pY; right adds pW
         * minus the region width, e.g. pX 10, pW 100, region width 12 give x 98; top does the same
         * with pH and the height.
         */
        public void draw(Batch batch,
                         float pX, float pY, float pW, float pH,
                         float fadeAlpha)
        {
            float x = pX;
            if (!location.left) {
                x += pW - region.getRegionWidth();
            }
            float y = pY;
            if (!location.bottom) {
                y += pH - region.getRegionHeight();
            }

            // The drawn alpha is the arrow's own fade alpha times fadeAlpha.
            batch.setColor(batch.getColor().set(color).mul(1f, 1f, 1f, fadeAlpha));
            batch.draw(region, x, y);
        }
    }

    /**
     * Vertical scroll pane that overlays an up arrow at the top-right and a down arrow at the
     * bottom-right, each shown only when there is more content in that direction, both pulsing
     * through arrowDim.
     */
    private static class ScrollPaneWithArrows extends ScrollPane {
        private final ScrollArrow arrowUp, arrowDown;
        /**
         * Pulse multiplier between 0 and 1, shared by both arrows.
         */
        private final MutableFloat arrowDim = new MutableFloat(0);
        /**
         * Own tween manager, advanced in act, so the pulse and the arrow fades run only while this
         * pane acts.
         */
        private final TweenManager tweenManager = new TweenManager();

        public ScrollPaneWithArrows(TextureAtlas atlas, Actor content) {
            super(content);

            arrowUp = new ScrollArrow(tweenManager, atlas.findRegion("scroll_arrow_up"));
            arrowUp.setLocation(ScrollArrow.Location.TOP_RIGHT);
            arrowDown = new ScrollArrow(tweenManager, atlas.findRegion("scroll_arrow_down"));
            arrowDown.setLocation(ScrollArrow.Location.BOT_RIGHT);
        }

        @Override
        protected void setStage(Stage stage) {
            super.setStage(stage);
            // Start or stop dimming animation.
            if (stage != null) {
                // Resets the pulse and loops it forever (repeat -1), fading it to 1 and back to 0
                // over half a second each.
                arrowDim.setValue(0);
                Timeline.createSequence()
                        .push(Tween.to(arrowDim, 0, 0.5f).target(1))
                        .delay(0.5f)
                        .push(Tween.to(arrowDim, 0, 0.5f).target(0))
                        .repeat(-1, 0)
                        .start(tweenManager);
            } else {
                // Killing every tween on removal keeps timelines from piling up when the pane is
                // added again.
                tweenManager.killAll();
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            tweenManager.update(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);

            // Arrows are drawn after the pane so they sit above the content; none are drawn when
            // the content fits.
            if (getWidget() == null || getWidget().getHeight() <= getScrollHeight()) {
                // Nothing to scroll.
                return;
            }

            // Scroll Y runs from 0 at the top to content height minus view height at the bottom.
            // Example: content 200, view 80, scrollY 120 is the bottom, so the up arrow shows and
            // the down arrow hides.
            if (getScrollY() > 0) {
                arrowUp.show();
            } else {
                arrowUp.hide();
            }
            if (getScrollY() < getWidget().getHeight() - getScrollHeight()) {
                arrowDown.show();
            } else {
                arrowDown.hide();
            }

            // Each arrow's final alpha is its own fade times this pulse times parentAlpha.
            float arrowDimAlpha = arrowDim.floatValue() * parentAlpha;
            arrowUp.draw(batch, getX(), getY(), getWidth(), getHeight(), arrowDimAlpha);
            arrowDown.draw(batch, getX(), getY(), getWidth(), getHeight(), arrowDimAlpha);
        }
    }

    /**
     * Panel laid out as a row of buttons along the bottom, with a nine-patch background above it
     * that holds the scrolling content; it also owns the scale, fall and spin animations.
     */
    private static class MsgView extends WidgetGroup {

        private static final float BUTTONS_SPACE = 3f;
        private static final float BUTTONS_Y_PAD = 2f;
        private static final float CONTENT_PAD_BOTTOM = 6f;
        private static final float CONTENT_PAD_LEFT = 6f;
        private static final float CONTENT_PAD_RIGHT = 6f;
        private static final float CONTENT_PAD_TOP = 5f;

        /**
         * Cap on the content part of the preferred height; taller content scrolls.
         */
        private static final float MAX_BOX_HEIGHT = 100f;

        private final TextureAtlas atlas;
        private final MsgBox msgBox;

        private final Actor content;
        private final Array<MsgButton> buttons;

        private final Image imgMsgBack;
        private final ScrollPane contentScroller;

        public MsgView(TextureAtlas atlas, MsgBox msgBox, Actor content) {
            this.msgBox = msgBox;
            this.content = content;
            this.atlas = atlas;
            this.buttons = new Array<MsgButton>();

            imgMsgBack = new Image(new NinePatchDrawable(atlas.createPatch("msg_back")));
            imgMsgBack.setScaling(Scaling.stretch);
            imgMsgBack.setTouchable(Touchable.enabled);
            imgMsgBack.addListener(new InputListener(){
                @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // This listener will stop control flow of all the touch events below.
                    return true;
                }
            });
            // The background is added first so the content and the buttons draw above it.
            addActor(imgMsgBack);

            contentScroller = new ScrollPaneWithArrows(atlas, content);
            // Only vertical scrolling is allowed.
            contentScroller.setScrollingDisabled(true, false);
            addActor(contentScroller);

            // A first origin taken from the preferred size; layout re-centers it once the real
            // size is known.
            setOrigin(getPrefWidth() * 0.5f, getPrefHeight() * 0.5f);
            // The view itself ignores hits, but its background, scroller and buttons still receive
            // them.
            setTouchable(Touchable.childrenOnly);

            // Advise framework to use transformation matrix.
            setTransform(true);
        }

        /** Create a new button, choose an action icon and assign action callback. */
        public MsgButton addButton(final MsgActionImg actionImage, final MsgButtonAction action) {
            final MsgButton msgButton = new MsgButton(atlas);
            msgButton.setActionImage(actionImage.getImgName());
            // Disabled buttons ignore clicks. A null action just closes the box; otherwise
            // closeMsg is read after performAction, so the action can decide during the call
            // whether the box stays open.
            msgButton.addListener(new ClickListener(){
                @Override public void clicked(InputEvent event, float x, float y) {
                    if (msgButton.isEnabled()) {
                        if (action != null) {
                            action.performAction();
                        }
                        if (action == null || action.closeMsg) {
                            msgBox.dismiss();
                        }
                    }
                }
            });
            // Buttons are positioned only in layout, in the order they were added.
            buttons.add(msgButton);
            addActor(msgButton);
            return msgButton;
        }

        @Override
        public float getPrefWidth() {
            // The width comes from the background nine-patch's preferred width.
            return imgMsgBack.getPrefWidth();
        }

        @Override
        public float getPrefHeight() {
            // Button row plus gap plus the larger of the capped content height and the
            // background's own preferred height. Example: content 150 gives min(150 + 6 + 6, 100)
            // = 100, so with a background of 40 the height is 30 + 2 + 100 = 132.
            return MsgButton.HEIGHT + BUTTONS_Y_PAD +
                    Math.max(Math.min(contentScroller.getPrefHeight() + CONTENT_PAD_BOTTOM + CONTENT_PAD_BOTTOM, MAX_BOX_HEIGHT),
                            imgMsgBack.getPrefHeight());
        }

        @Override
        public void layout() {
            float width = getWidth();
            int buttonAmount = buttons.size;

            // Button width is always a third of the row minus three gaps, whatever the count, and
            // the row is centered. Example: width 150 gives 47 per button; two buttons span 97 and
            // start at x 26.5. Buttons keep y 0, at the bottom of the view.
            float buttonWidth = (width - BUTTONS_SPACE * 3) / 3f;
            float totalButtonsWidth = buttonWidth * buttonAmount + BUTTONS_SPACE * (buttonAmount - 1);
            float buttonX = (getWidth() - totalButtonsWidth) * 0.5f;
            for (MsgButton button : buttons) {
                button.setX(buttonX);
                button.setWidth(buttonWidth);
                button.setOrigin(Align.center);
                buttonX += buttonWidth + BUTTONS_SPACE;
            }

            // The background starts just above the button row and fills the rest of the height.
            imgMsgBack.setY(MsgButton.HEIGHT + BUTTONS_Y_PAD);
            imgMsgBack.setHeight(getHeight() - imgMsgBack.getY());

            // The scroller is inset inside the background by the content paddings.
            contentScroller.setBounds(imgMsgBack.getX() + CONTENT_PAD_LEFT, imgMsgBack.getY() + CONTENT_PAD_BOTTOM, imgMsgBack.getWidth() - (CONTENT_PAD_LEFT + CONTENT_PAD_RIGHT), imgMsgBack.getHeight() - (CONTENT_PAD_BOTTOM + CONTENT_PAD_TOP));

            // Keep scale and rotation centered.
            setOrigin(Align.center);
        }

        public void performAppearAnimation() {
            // Jumps at once to scale (0, 2), then springs to (1, 1) over 0.75 s with an elastic
            // overshoot.
            float scaleX = 0, scaleY = 2;
            addAction(Actions.sequence(
                    Actions.scaleTo(scaleX, scaleY),
                    Actions.scaleTo(1, 1, 0.75f, Interpolation.elasticOut)
            ));
        }

        public void performDisappearAnimation() {
            float duration = 0.35f;
            // Rotation is 75 to 120 degrees in a random direction; the panel falls 300 units while
            // rotating for 0.35 s, alongside the MsgBox fade-out.
            float rotation = MathUtils.random(75f, 120f) * (MathUtils.randomBoolean() ? 1f : -1f);
            addAction(Actions.parallel(
                            Actions.fadeIn(duration / 2),
                            Actions.moveBy(0, -300, duration, Interpolation.swingIn),
                            Actions.rotateBy(rotation, duration, Interpolation.pow2In)
            ));
        }
    }
}
