/*
 * Draws a back button as one of two atlas images and switches to the pressed image while its
 * ClickListener reports a visual press. It also plays a click sound through Scene2dUtils. Its
 * preferred size is the up image's size, and drawing honours the actor's color, alpha, scale and
 * rotation.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/** This button intentionally doesn't use any styles and font. */
public class BackButton extends Widget {
    /**
     * Shared scratch color reused by every instance so draw allocates nothing.
     */
    private static final Color TMP_COLOR = new Color();

    private final TextureRegion imgUp;
    private final TextureRegion imgDown;

    private final ClickListener clickListener;

    public BackButton(TextureAtlas atlas) {
        imgUp = atlas.findRegion("btn_back_up");
        imgDown = atlas.findRegion("btn_back_down");

        setTouchable(Touchable.enabled);
        addListener(clickListener = new ClickListener());
        Scene2dUtils.addClickSound(this);
    }

    @Override
    public float getPrefWidth() {
        // The btn_back_up region must exist, since findRegion returns null for an unknown name.
        return imgUp.getRegionWidth();
    }

    @Override
    public float getPrefHeight() {
        return imgUp.getRegionHeight();
    }

    public boolean isPressed() {
        return clickListener.isVisualPressed();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();

        Color tmpColor = TMP_COLOR.set(getColor());
        // Multiplies in the parent's alpha so the button fades along with its group.
        tmpColor.a *= parentAlpha;
        batch.setColor(tmpColor);

        batch.draw(isPressed() ? imgDown : imgUp, getX(), getY(),
                getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }
}
