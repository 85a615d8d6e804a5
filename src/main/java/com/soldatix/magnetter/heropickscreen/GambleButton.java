/*
 * Renders a Spine skeleton as a clickable button and reports clicks to a listener while it is
 * enabled. The constructor shows a hero or a spell picture by swapping the skeleton's "item_pic"
 * attachment. act advances the animation and places the skeleton at the actor's position. draw
 * plays a "press" or "release" animation whenever the pressed state changes, tints the button grey
 * when disabled, and renders it. The click handler is attached only while the button is on a
 * stage.
 */
package com.soldatix.magnetter.heropickscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

public class GambleButton extends Actor {

    public enum GambleType {
        HERO,
        SPELL,
    }

    /**
     * Both the press and release animations go on this one track, so each new one replaces the one
     * before it.
     */
    private static final int TRACK_PRESSING = 0;

    /**
     * This scratch colour is static, so every instance shares it; it holds a value only for the
     * length of one draw call.
     */
    private static final Color TMP_COLOR = new Color();
    private static final Color COLOR_DISABLED = Color.valueOf("888888");

    private GambleButton.Listener listener;
    private boolean enabled = true;
    /**
     * Holds the pressed value seen in the last draw, so the animation restarts only on a change
     * and not on every frame.
     */
    private boolean pressedState = false;

    private final ClickHandler clickListener = new ClickHandler();

    private final SkeletonRenderer skeletonRenderer;
    private final Skeleton skeleton;
    private final AnimationState animationState;

    public GambleButton(AssetManager assets, GambleType gambleType) {
        // Actor hit testing uses this fixed size, because the skeleton gives the actor no bounds
        // of its own.
        setSize(71f, 32f);

        skeletonRenderer = new SkeletonRenderer();
        // The skeleton data must already be loaded in the AssetManager; get throws if it isn't.
        SkeletonData skeletonData = assets.get("skeletons/btn_gamble.json");
        skeleton = new Skeleton(skeletonData);

        // Each button gets its own AnimationState, so buttons animate independently even though
        // they share the skeleton data.
        animationState = new AnimationState(new AnimationStateData(skeletonData));

        switch (gambleType) {
            case HERO:  skeleton.setAttachment("item_pic", "notif_bp_hero"); break;
            case SPELL: skeleton.setAttachment("item_pic", "notif_bp_spell"); break;
            default:
                Gdx.app.log("GableButton", "Unexpected type: " + gambleType);
        }
    }

    public GambleButton setListener(GambleButton.Listener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isPressed() {
        // A disabled button never counts as pressed, so it never plays the press animation even
        // while it is held down.
        return clickListener.isVisualPressed() && enabled;
    }

    @Override
    protected void setStage(Stage stage) {
        // The click handler is added when the button is put on a stage and removed when it is
        // taken off, so it only gets input while on stage.
        super.setStage(stage);

        if (stage != null) {
            addedToStage();
        } else {
            removedFromStage();
        }
    }

    private void addedToStage() {
        addListener(clickListener);
    }

    private void removedFromStage() {
        removeListener(clickListener);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The animation is applied before the position is set and updateWorldTransform runs, so
        // bone transforms use this frame's pose at the current actor position.
        animationState.update(delta);
        animationState.apply(skeleton);

        skeleton.setPosition(getX(), getY());
        skeleton.updateWorldTransform();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Pressed changes are found here in draw, so a new animation is set during draw and first
        // applied in the next act.
        boolean pressed = isPressed();
        if (pressedState != pressed) {
            pressedState = pressed;
            pressedChanged(pressed);
        }

        // Example: a white actor under parentAlpha 0.5 gets alpha 0.5; if disabled, each RGB
        // channel is also multiplied by 0x88/0xFF, about 0.53, and alpha is unchanged.
        Color color = TMP_COLOR.set(getColor());
        color.a *= parentAlpha;
        if (!enabled) {
            color.mul(COLOR_DISABLED);
        }
        skeleton.getColor().set(color);

        skeletonRenderer.draw(batch, skeleton);
    }

    private void pressedChanged(boolean pressed) {
        String s = pressed ? "press" : "release";
        // The animation plays once rather than looping.
        animationState.setAnimation(TRACK_PRESSING, s, false);
    }

    private class ClickHandler extends ClickListener {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            // Clicks are dropped while the button is disabled or no listener is set.
            if (enabled && listener != null) {
                listener.gambleClicked(GambleButton.this);
            }
        }
    }

    public interface Listener {
        void gambleClicked(GambleButton gambleButton);
    }
}
