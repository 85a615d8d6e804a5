/*
 * Draws a button from four atlas backgrounds chosen by checked and pressed state. An optional
 * centred picture sits on top, moves down while pressed and can be tinted separately when checked.
 * A ClickListener tracks the press, and when the button is checkable each click toggles the
 * checked flag. setChecked fires a ChangeEvent, and a listener that cancels it reverts the change.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;

public class MenuButton extends Widget {
    protected static final Color TMP_COLOR = new Color();

    /**
     * Tints multiplied into the picture color for the unchecked and checked states; white leaves
     * the picture unchanged.
     */
    private final Color colorImg = new Color(Color.WHITE);
    private final Color colorImgChecked = new Color(Color.WHITE);

    private boolean checked = false;
    private boolean checkable = false;
    private final TextureRegion imgUp;
    private final TextureRegion imgDown;
    private final TextureRegion imgUpChecked;
    private final TextureRegion imgDownChecked;
    private final TextureRegion imgPic;
    /**
     * Total vertical travel of the picture between released and pressed; each state moves it by
     * half this, scaled by scaleY.
     */
    protected float pressShift;

    protected final ClickListener clickListener;


    public MenuButton(TextureAtlas atlas) {
        this(atlas, null);
    }

    public MenuButton(TextureAtlas atlas, String picName) {
        // The defaults use the same images for checked and unchecked, so checked looks different
        // only through the picture tint.
        this(atlas, picName, "button_up", "button_down", "button_up", "button_down");
    }

    public MenuButton(TextureAtlas atlas, String picName, String imgUp, String imgDown, String imgUpChecked, String imgDownChecked) {
        this.imgUp = atlas.findRegion(imgUp);
        this.imgDown = atlas.findRegion(imgDown);
        this.imgUpChecked = atlas.findRegion(imgUpChecked);
        this.imgDownChecked = atlas.findRegion(imgDownChecked);

        if (picName != null) {
            imgPic = atlas.findRegion(picName);
            // A missing picture is only logged; imgPic stays null and draw skips it.
            if (imgPic == null) {
                Gdx.app.error("MenuButton", "Can't find picture region " + picName + " in atlas " + atlas);
            }
        } else {
            imgPic = null;
        }

        pressShift = 3f;

        setTouchable(Touchable.enabled);
        clickListener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // On a non-checkable button a click only shows as a press and changes no state.
                if (checkable) toggle();
            }
        };
        addListener(clickListener);
    }

    public void setPressShift(float pressShift) {
        this.pressShift = pressShift;
    }

    @Override
    public float getPrefWidth() {
        return imgUp.getRegionWidth();
    }

    @Override
    public float getPrefHeight() {
        return imgUp.getRegionHeight();
    }

    public void setChecked(boolean checked) {
        // A repeat call with the same value fires no event.
        if (this.checked != checked) {
            this.checked = checked;
            ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
            // The field is set before firing so listeners see the new state; fire returns true
            // when a listener cancels, and the old state is restored.
            if (fire(changeEvent)) this.checked = !checked;
            // The event comes from the shared pool and goes back right away, so listeners must not
            // keep it.
            Pools.free(changeEvent);
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isPressed() {
        return clickListener.isVisualPressed();
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        if (this.checkable != checkable) {
            this.checkable = checkable;

            // We have to emulate "detoggling" of our button, if it's became uncheckable
            if (!checkable) setChecked(false);
        }
    }

    public void setImageTint(Color color) {
        colorImg.set(color);
    }

    public void setImageTintChecked(Color color) {
        colorImgChecked.set(color);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();

        boolean pressed = isPressed();

        TextureRegion background;
        if (checked) {
            if (pressed) background = imgDownChecked;
            else background = imgUpChecked;
        } else {
            if (pressed) background = imgDown;
            else background = imgUp;
        }

        Color tmpColor = TMP_COLOR.set(getColor());
        tmpColor.a *= parentAlpha;
        batch.setColor(tmpColor);

        batch.draw(background, getX(), getY(),
                getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());

        if (imgPic != null) {
            // With pressShift 3 and scaleY 1, the picture sits 1.5 up when released and 1.5 down
            // when pressed, a drop of 3.
            float yShift = (pressed ? -1f : 1f) * pressShift * 0.5f * getScaleY();
            float w = imgPic.getRegionWidth() * getScaleX();
            float h = imgPic.getRegionHeight() * getScaleY();
            // Centres the picture in the scaled bounds; for width 100, scale 1 and a 40 wide
            // picture, x is getX() + 30.
            float x = getX() + getWidth() * 0.5f * getScaleX() - 0.5f * w;
            float y = getY() + getHeight() * 0.5f * getScaleY() - 0.5f * h + yShift;

            tmpColor = TMP_COLOR.set(getColor());
            tmpColor.a *= parentAlpha;
            // The picture color is the actor color with the parent's alpha applied, times the tint
            // for the current state.
            tmpColor.mul(isChecked() ? colorImgChecked : colorImg);

            batch.setColor(tmpColor);
            batch.draw(imgPic, x, y, w, h);
        }
    }

}
