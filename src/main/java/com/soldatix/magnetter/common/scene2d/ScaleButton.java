/*
 * Draws one atlas region at the actor's size and uses a single ClickListener both for clicks and
 * for the pressed look. While that listener reports a visual press, draw multiplies the scale with
 * the origin at the centre, so the button shrinks in place. The actor's bounds, and so its hit
 * area, stay unchanged.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Button drawn from one atlas region that shrinks around its centre while pressed.
 */
public class ScaleButton extends Widget {
    private static final Color TMP_COLOR = new Color();
    private static final float PRESSED_SCALE = 0.85f;

    /**
     * findRegion returns null for an unknown name, and the constructor's setSize then throws when
     * it reads the region's size.
     */
    private final TextureRegion region;
    /**
     * Kept so draw can read isVisualPressed.
     */
    private final ClickListener clickListener;

    public ScaleButton(TextureAtlas atlas, String regionName) {
        region = atlas.findRegion(regionName);

        setTouchable(Touchable.enabled);
        addListener(clickListener = new ClickListener());
        setSize(getPrefWidth(), getPrefHeight());
    }

    @Override
    public float getPrefWidth() {
        return region.getRegionWidth();
    }

    @Override
    public float getPrefHeight() {
        return region.getRegionHeight();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Applies any pending layout before the size is read.
        validate();

        Color tmpColor = TMP_COLOR.set(getColor());
        tmpColor.a *= parentAlpha;
        batch.setColor(tmpColor);

        float scale = clickListener.isVisualPressed() ? PRESSED_SCALE : 1f;
        // E.g. a 100x40 button draws at 85x34 while pressed, centred in the same bounds.
        batch.draw(region, getX(), getY(), getWidth() * 0.5f, getHeight() * 0.5f,
                getWidth(), getHeight(), getScaleX() * scale, getScaleY() * scale, getRotation());
    }
}
