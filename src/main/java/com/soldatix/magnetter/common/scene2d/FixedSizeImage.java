/*
 * Image that reports its preferred size, which comes from the drawable, as its minimum and maximum
 * too, so layouts give it exactly that size. setDrawable also resizes the actor to that size, so
 * the image keeps its natural size even where no layout runs.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Image whose min, pref and max size are the drawable's size, so a Table or Container cell can't
 * stretch or shrink it. Its size follows the drawable however the drawable is given.
 */
public class FixedSizeImage extends Image {

    public FixedSizeImage() {
        super();
    }

    public FixedSizeImage(Texture texture) {
        super(texture);
    }

    public FixedSizeImage(NinePatch patch) {
        super(patch);
    }

    public FixedSizeImage(TextureRegion region) {
        super(region);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
        // Image's preferred size comes from the drawable's minimum size, so a null drawable gives
        // 0 by 0.
        setSize(getPrefWidth(), getPrefHeight());
    }

    @Override
    public float getMinWidth() {
        return getPrefWidth();
    }

    @Override
    public float getMinHeight() {
        return getPrefHeight();
    }

    @Override
    public float getMaxWidth() {
        return getPrefWidth();
    }

    @Override
    public float getMaxHeight() {
        return getPrefHeight();
    }
}
