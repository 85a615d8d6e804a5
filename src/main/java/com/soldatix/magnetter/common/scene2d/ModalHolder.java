/*
 * Lifetime follows stage membership. setStage with a stage resets the per-show state, pushes
 * keyboard focus onto the StageX, fades the holder in and calls the appear hooks. dismiss pops the
 * focus, disables touches, calls the disappear hooks and queues a fade-out followed by removal.
 * act accumulates shownTime, which blocks dismissal by tap or key during the preventDismissInput
 * window. draw paints the dim over the stage area before the container draws its content.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.IntSet;

/**
 * Full-stage modal: dims the whole stage and holds the content in the middle. Showing it is adding
 * it to a StageX, which gives it the keyboard focus; dismissing it (BACK, a tap outside the content
 * or dismiss()) gives the focus back, fades it out and removes it.
 * <p>
 * Touches the content handles stay with the content; other touches dismiss the modal when it is
 * cancelable and are swallowed when it consumes input. Keys are swallowed, except the ignored
 * ones.
 */
public class ModalHolder<T extends Actor> extends Container<T> {
    /**
     * Scratch colour for draw, shared by all instances.
     */
    private static final Color TMP_COLOR = new Color();

    /**
     * When null, the shared white pixel from FadeWidget is stretched instead.
     */
    private Drawable dimDrawable;
    /**
     * Black at half opacity by default; draw scales its alpha further by the holder's own alpha.
     */
    private final Color dimTint = new Color(0f, 0f, 0f, 0.5f);
    private float fadeDuration = 0.25f;

    private boolean cancelable = true;
    private boolean consumeInput = true;
    private boolean dismissOnBack = false;
    /**
     * In seconds. With 0, dismiss input works from the first frame, because shownTime starts at 0
     * and the check uses >=.
     */
    private float preventDismissInput = 0f;
    private final IntSet ignoredKeys = new IntSet();

    private LifecycleListener lifecycleListener;
    private ContentAnimations<T> contentAnimations;

    /**
     * Seconds since the holder last joined a stage, advanced in act.
     */
    private float shownTime;
    /**
     * Stops dismiss from running twice. It is reset when the holder is added to a stage again.
     */
    private boolean dismissing;

    public ModalHolder() {
        // Filling the parent makes the holder, and so its touch area, cover the whole parent.
        setFillParent(true);
        setTouchable(Touchable.enabled);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touches bubble up from the hit actor, so one the content handled arrives here
                // already handled.
                if (event.isHandled()) return false;
                if (cancelable && isDismissInputAllowed()) {
                    dismiss();
                }
                // Returning true marks the touch handled and makes this listener the touch focus
                // for the rest of the gesture. Returning false leaves the touch unhandled, so
                // other input can take it.
                return consumeInput;
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (ignoredKeys.contains(keycode)) return false;
                if (dismissOnBack && isDismissInputAllowed()
                        && (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
                    dismiss();
                }
                // Every key that is not ignored is reported handled, so nothing behind the modal
                // sees it while the modal holds keyboard focus.
                return true;
            }
        });
    }

    public ModalHolder(T content) {
        this();
        content(content);
    }

    public ModalHolder<T> content(T content) {
        setActor(content);
        return this;
    }

    /** Whether a tap outside the content dismisses. */
    public ModalHolder<T> cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Whether touches outside the content are swallowed or go on to the input below. */
    public ModalHolder<T> consumeInput(boolean consumeInput) {
        this.consumeInput = consumeInput;
        return this;
    }

    /** Whether BACK and ESCAPE dismiss. */
    public ModalHolder<T> dismissOnBack(boolean dismissOnBack) {
        this.dismissOnBack = dismissOnBack;
        return this;
    }

    /** Taps and keys do not dismiss during this many seconds after showing. */
    public ModalHolder<T> preventDismissInput(float seconds) {
        this.preventDismissInput = seconds;
        return this;
    }

    /** Keys that are left to the input processors below. */
    public ModalHolder<T> ignoreKeys(int... keycodes) {
        // Keys accumulate; those passed in earlier calls stay ignored.
        ignoredKeys.addAll(keycodes);
        return this;
    }

    public ModalHolder<T> fadeDuration(float duration) {
        this.fadeDuration = duration;
        return this;
    }

    public ModalHolder<T> dimDrawable(TextureRegion region, Color tint) {
        return dimDrawable(new TextureRegionDrawable(region), tint);
    }

    public ModalHolder<T> dimDrawable(Drawable drawable, Color tint) {
        this.dimDrawable = drawable;
        return dimTint(tint);
    }

    public ModalHolder<T> dimTint(Color tint) {
        dimTint.set(tint);
        return this;
    }

    public ModalHolder<T> dimTint(int rgba8888) {
        // Packed as 0xRRGGBBAA. E.g. 0x00000080 is black at about half opacity (128/255).
        Color.rgba8888ToColor(dimTint, rgba8888);
        return this;
    }

    public ModalHolder<T> lifecycleListener(LifecycleListener listener) {
        this.lifecycleListener = listener;
        return this;
    }

    public ModalHolder<T> contentAnimations(ContentAnimations<T> animations) {
        this.contentAnimations = animations;
        return this;
    }

    @Override
    protected void setStage(Stage stage) {
        // The cast throws for a stage that is not a StageX.
        super.setStage(stage);

        if (stage != null) {
            ((StageX) stage).addKeyboardFocus(this);

            // Per-show state is reset here, so a dismissed holder can be shown again.
            shownTime = 0f;
            dismissing = false;
            setTouchable(Touchable.enabled);

            // Alpha starts at 0 and fades in, and draw scales the dim by it, so the dim and the
            // content appear together.
            getColor().a = 0f;
            addAction(Actions.fadeIn(fadeDuration));

            if (contentAnimations != null) {
                contentAnimations.performAppearAnimation(getActor());
            }
            if (lifecycleListener != null) {
                lifecycleListener.onShowing(this);
            }
        }
    }

    /**
     * Must be called while on a StageX. Input is cut at once, and the modal is removed after the
     * fade-out. Calls after the first have no effect.
     */
    public void dismiss() {
        if (dismissing) return;
        dismissing = true;

        ((StageX) getStage()).removeKeyboardFocus(this);
        // Touches stop at once, although the holder stays visible during the fade-out.
        setTouchable(Touchable.disabled);

        if (lifecycleListener != null) {
            lifecycleListener.onDismissing(this);
        }
        if (contentAnimations != null) {
            contentAnimations.performDisappearAnimation(getActor());
        }

        addAction(Actions.sequence(
                Actions.fadeOut(fadeDuration),
                Actions.removeActor()));
    }

    private boolean isDismissInputAllowed() {
        // E.g. with preventDismissInput 0.5, a tap 0.3 s after showing does not dismiss, though
        // consumeInput still swallows it.
        return shownTime >= preventDismissInput;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        shownTime += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Stage stage = getStage();

        // The dim fades along with the holder.
        Color color = TMP_COLOR.set(dimTint);
        color.a *= getColor().a * parentAlpha;
        batch.setColor(color);
        if (dimDrawable != null) {
            // Covers the stage rectangle from 0,0, whatever the holder's own bounds are.
            dimDrawable.draw(batch, 0, 0, stage.getWidth(), stage.getHeight());
        } else {
            batch.draw(FadeWidget.getPixel(), 0, 0, stage.getWidth(), stage.getHeight());
        }

        // The content is drawn after the dim, so it stays on top.
        super.draw(batch, parentAlpha);
    }

    /**
     * Both hooks receive the content actor. The disappear animation runs alongside the holder's
     * fade-out, which removes the holder after fadeDuration whatever the animation's length.
     */
    public interface ContentAnimations<T extends Actor> {
        void performAppearAnimation(T content);

        void performDisappearAnimation(T content);
    }

    /**
     * onShowing fires from setStage each time the holder joins a stage. onDismissing fires once
     * per dismissal, before the fade-out starts.
     */
    public interface LifecycleListener {
        void onShowing(ModalHolder modalHolder);

        void onDismissing(ModalHolder modalHolder);
    }
}
