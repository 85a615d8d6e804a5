/*
 * Full-screen colour fade, created by Builder.show, which adds a new widget to the stage. The
 * constructor turns the builder's settings into one sequence action: snap alpha to the start
 * value, tween it to the end value over the duration, run the optional action, then remove the
 * actor. draw covers the camera's visible rectangle with a shared one-pixel white texture tinted
 * by the actor colour, so the fade needs no size or layout. With blockInput, hit returns the
 * widget for any point, and its listener stops every touch-down.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

/**
 * Colour layer over the whole visible stage. Fading in goes from opaque to transparent, fading out
 * from transparent to opaque. When the fade ends the action runs, and the widget removes itself on
 * the frame after, so a screen switched by the action never shows uncovered.
 */
public class FadeWidget extends Actor {

    /**
     * Created lazily by getPixel and shared by every FadeWidget and by ModalHolder.
     */
    private static Texture pixel;

    private FadeWidget(Builder builder) {
        setColor(builder.color);
        float from = builder.fadeIn ? 1f : 0f;
        float to = builder.fadeIn ? 0f : 1f;
        // The instant alpha(from) overwrites the alpha of the builder's colour before the tween
        // starts, so only that colour's RGB matters.
        SequenceAction sequence = Actions.sequence(Actions.alpha(from), Actions.alpha(to, builder.duration));
        if (builder.action != null) {
            sequence.addAction(Actions.run(builder.action));
        }
        // Removal comes last, after the action, so the layer still covers the screen while the
        // action runs.
        sequence.addAction(Actions.removeActor());
        addAction(sequence);

        if (builder.blockInput) {
            setTouchable(Touchable.enabled);
            addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Stopped, so the touch reaches neither the stage root nor anything below.
                    event.stop();
                    return true;
                }
            });
        } else {
            setTouchable(Touchable.disabled);
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Without blockInput the widget is Touchable.disabled and returns null for touch hits.
        // With it, any point returns the widget, even outside its bounds, which are never set
        // because the layer is drawn from the camera.
        if (touchable && getTouchable() != Touchable.enabled) return null;
        return this;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // The fade action's alpha is multiplied by the parent's alpha.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        Camera cam = getStage().getCamera();
        // The layer is drawn over the camera's view rectangle rather than the actor's bounds, so
        // it covers whatever the camera shows, even after panning.
        batch.draw(getPixel(),
                cam.position.x - cam.viewportWidth * 0.5f, cam.position.y - cam.viewportHeight * 0.5f,
                cam.viewportWidth, cam.viewportHeight);
    }

    /** A white pixel, also used by ModalHolder as its default dim. */
    static Texture getPixel() {
        if (pixel == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            // Managed, so it survives a GL context loss.
            pixel = new Texture(new PixmapTextureData(pixmap, null, false, false, true));
        }
        return pixel;
    }

    public static class Builder {
        private boolean fadeIn = true;
        /**
         * Length of the alpha tween, in seconds.
         */
        private float duration = 0.25f;
        private boolean blockInput = false;
        private final Color color = new Color(Color.BLACK);
        private Runnable action;

        public Builder fadeIn() {
            fadeIn = true;
            return this;
        }

        public Builder fadeOut() {
            fadeIn = false;
            return this;
        }

        public Builder duration(float duration) {
            this.duration = duration;
            return this;
        }

        /** When true, touches on the stage are swallowed until the widget is gone. */
        public Builder blockInput(boolean blockInput) {
            this.blockInput = blockInput;
            return this;
        }

        public Builder color(Color color) {
            this.color.set(color);
            return this;
        }

        /** Runs once the fade has finished. */
        public Builder action(Runnable action) {
            this.action = action;
            return this;
        }

        /** Adds a new widget on top of the stage. */
        public FadeWidget show(Stage stage) {
            FadeWidget widget = new FadeWidget(this);
            stage.addActor(widget);
            return widget;
        }
    }
}
