/*
 * A pooled scene2d group that shows one notification as a horizontal row of atlas images and text
 * labels and plays its appear, float and fade animation. A caller fills it with addImage and
 * addText, then calls prepare to size it and centre it on a point, then calls playAnimation and
 * playSound. When the fade-out ends, the item calls its CompletionListener. reset returns every
 * setting to its default so a pool can hand the item out again.
 */
package com.soldatix.magnetter.gamescreen.ui.ascnotifications;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;
import com.soldatix.magnetter.gamescreen.systems.GameSoundManager;

public class NotifItem extends Group implements Pool.Poolable {

    public static final String LOG_TAG = "NotifItem";
    private static final float SPACE_BETWEEN = 0f; // gap between children

    /**
     * One scratch vector shared by all instances; playAnimation reads it at once, before any other
     * use.
     */
    private static final Vector2 TMP_VEC2 = new Vector2();

    private final TextureAtlas atlas;
    private final Label.LabelStyle labelStyle;

    private final CompletionRunnable completionRunnable;

    private CompletionListener completionListener;

    /**
     * Boxed so that null can mean "pick a random angle when the animation starts".
     */
    private Float direction; // null for random direction
    private String soundName;
    private float soundVolume;

    public NotifItem(TextureAtlas atlas, BitmapFont font) {
        this.atlas = atlas;
        completionRunnable = new CompletionRunnable();
        labelStyle = new Label.LabelStyle(font, Color.WHITE);
        // Transform must be on for the group's scale and rotation to apply to its children.
        setTransform(true);
        reset();
    }

    @Override
    public void reset() {
        // clear() drops children and any running actions, so a reused item starts empty and still.
        clear();
        setCompletionListener(null);
        setSize(0f, 0f);
        setScale(1f);
        setRotation(0f);
        setOrigin(0f, 0f);
        setDirection(null);
        setSound(null);
        // The default volume 0.5 matches the default in PostAscNotifInfo.
        setSoundVolume(0.5f);
    }

    /** Should be used only inside {@link NotifMessageParser.ParseHandler} */
    public void addImage(String imgName) {
        if (imgName == null) {
            Gdx.app.error(LOG_TAG, "Attempt to add null image");
            return;
        }

        TextureRegion region = atlas.findRegion(imgName);
        // A missing region is only logged and skipped, so the item can end up with fewer parts
        // than the message named.
        if (region == null) {
            Gdx.app.error(LOG_TAG, "Cannot find image " + imgName + " in atlas " + atlas);
        } else {
            Image img = new Image(region);
            addActor(img);
        }
    }

    /** Should be used only inside {@link NotifMessageParser.ParseHandler} */
    public void addText(String text) {
        if (text == null) {
            Gdx.app.error(LOG_TAG, "Attempt to add null text");
        } else {
            Label label = new Label(text, labelStyle);
            label.setWrap(false);
            label.setAlignment(Align.bottomLeft);
            addActor(label);
        }
    }

    public void setSound(String soundName) {
        this.soundName = soundName;
    }

    public void setSoundVolume(float soundVolume) {
        this.soundVolume = soundVolume;
    }

    /** Sets movement direction in degrees.<br>
     * Set to null if movement direction should be random. */
    public void setDirection(Float direction) {
        this.direction = direction;
    }

    public void prepare(float x, float y) {
        // An empty item is logged but still prepared; it lays out to size 0×0.
        if (getChildren().size == 0) Gdx.app.error(LOG_TAG, "By some reason NotifItem contents no children, did you forget to call some of #addImage & #addText methods?");

        // Layout must come first, because centring by Align.center uses the width and height it
        // computes.
        layout();
        setPosition(x, y, Align.center); // position it by center
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void playSound(GameSoundManager soundManager) {
        if (soundName != null) {
            soundManager.playSound(soundName, soundVolume);
        }
    }

    public void playAnimation() {
        // getColor returns the actor's live color, so setting alpha to 0 hides the item before the
        // fade-in begins.
        Color color = getColor();
        color.a = 0;
        // Timeline: fade in over 0.15 s, hold 0.35 s, fade out 0.5 s, so the completion callback
        // fires at 1.0 s. At that point the 1.1 s move is still running.
        addAction(Actions.sequence(
                Actions.alpha(1f, 0.150f),
                Actions.delay(0.350f),
                Actions.alpha(0f, 0.500f),
                Actions.run(completionRunnable)
        ));
        // Starts with zero width and double height, then springs to normal size with an elastic
        // ease over 0.65 s.
        setScale(0f, 2f);
        addAction(Actions.scaleTo(1f, 1f, 0.650f, Interpolation.elasticOut));

        float direction;
        if (this.direction != null) {
            direction = this.direction;
        } else {
            // A random tilt between -20 and 20 degrees.
            direction = MathUtils.random(-20f, 20f);
        }
        // Rotates the 50-unit upward offset counter-clockwise by the angle. For 20°, the item
        // moves about (-17.1, 47.0).
        Vector2 distance = TMP_VEC2.set(0, 50).rotate(direction);
        setRotation(direction);
        addAction(Actions.moveBy(distance.x, distance.y, 1.1f, Interpolation.circleOut));
        // Adds a third of the angle on top of the initial tilt. For 20°, the item ends at about
        // 26.6°.
        addAction(Actions.rotateBy(direction * 0.33f, 1f, Interpolation.exp5Out));
    }

    private void layout() {
        SnapshotArray<Actor> children = getChildren();

        Actor child;
        final int size = children.size;
        float width = 0;
        float height = 0;

        for (int i = 0; i < size; i++) {
            child = children.get(i);
            // Widgets are sized to their preferred size; other actors keep the size they already
            // have.
            if (child instanceof Widget) {
                Widget widget = (Widget)child;
                widget.setSize(widget.getPrefWidth(), widget.getPrefHeight());
            }
        }
        for (int i = 0; i < size; i++) {
            child = children.get(i);
            width += child.getWidth();
            // The gap is added only between children, not after the last one.
            if (i != size - 1) {
                width += SPACE_BETWEEN;
            }
            height = Math.max(height, child.getHeight());
        }

        float x = 0;
        for (Actor ch : children) {
            // Centres each child vertically in the row. A 10-unit child in a 16-unit row sits at y
            // = 3.
            float y = (height - ch.getHeight()) * 0.5f;
            ch.setPosition(x, y);
            x += ch.getWidth() + SPACE_BETWEEN;
        }

        setSize(width, height);
        // Must follow setSize so that scale and rotation pivot on the middle of the laid-out row.
        setOrigin(Align.center);
    }

    public interface CompletionListener {
        void notifItemGone(NotifItem item);
    }

    /**
     * One runnable per item, reused across pool cycles. It reads the listener when it runs, so
     * clearing the listener beforehand silences the callback.
     */
    private class CompletionRunnable implements Runnable {
        @Override
        public void run() {
            if (completionListener != null) {
                completionListener.notifItemGone(NotifItem.this);
            }
        }
    }
}
