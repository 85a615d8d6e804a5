/*
 * Atlas-backed button widget that draws one of four background regions, chosen by its checked and
 * pressed state, plus an optional picture centered on top that moves down while pressed. A
 * ClickListener drives the visual press and, for checkable buttons, toggling through setChecked,
 * which fires a cancellable ChangeEvent. Drawing tints by actor color, parent alpha and, while
 * disabled, a per-button tint.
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

public class PressButton extends Widget {
    /**
     * Scratch color shared by every instance; its value only holds within one draw call.
     */
    protected static final Color TMP_COLOR = new Color();
    protected static final Color COLOR_DISABLED = Color.valueOf("888888ff");

    protected final TextureAtlas atlas;
    protected final ClickListener clickListener;

    private final TextureRegion imgUp;
    private final TextureRegion imgDown;
    private final TextureRegion imgUpToggled;
    private final TextureRegion imgDownToggled;
    private TextureRegion imgPic;
    /**
     * Copied from COLOR_DISABLED so setDisabledTint changes only this button.
     */
    private final Color disabledColor = COLOR_DISABLED.cpy();

    /**
     * Total travel of the picture between up and pressed; draw applies half of it on each side of
     * center.
     */
    protected float pressShiftY = 0;
    private boolean enabled = true;
    private boolean checked = false;
    private boolean checkable = false;
    private boolean allowDisabledPress = false;

    public PressButton(TextureAtlas atlas, String imgUp, String imgDown) {
        this(atlas, imgUp, imgDown, null, null);
    }

    public PressButton(TextureAtlas atlas, String imgUp, String imgDown, String imgUpToggled, String imgDownToggled) {
        this.atlas = atlas;
        this.imgUp = this.atlas.findRegion(imgUp);
        this.imgDown = this.atlas.findRegion(imgDown);
        this.imgUpToggled = this.atlas.findRegion(imgUpToggled);
        this.imgDownToggled = this.atlas.findRegion(imgDownToggled);

        this.setTouchable(Touchable.enabled);

        // Clicks flip the checked state only when the button is both checkable and enabled.
        clickListener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (checkable) {
                    if (enabled) {
                        toggle();
                    }
                }
            }
        };
        addListener(clickListener);

        // Sizes the widget to the up region, so imgUp must name a region present in the atlas.
        setSize(getPrefWidth(), getPrefHeight());
    }

    public void setPressShiftY(float pressShiftY) {
        this.pressShiftY = pressShiftY;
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
        // Returning early when unchanged means repeated calls fire no ChangeEvent.
        if (this.checked == checked) return;
        this.checked = checked;

        ChangeListener.ChangeEvent changeEvent = Pools.obtain(ChangeListener.ChangeEvent.class);
        // fire returns true when a listener cancelled the event, and the state is then rolled
        // back; the pooled event is freed either way.
        if (fire(changeEvent)) this.checked = !checked;
        Pools.free(changeEvent);
    }

    public void toggle () {
        setChecked(!checked);
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isPressed() {
        // A disabled button shows the pressed region only when allowDisabledPress is set.
        return clickListener.isVisualPressed() && (enabled || allowDisabledPress);
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDisabledTint(Color color) {
        disabledColor.set(color);
    }

    public void setImage(String imgName) {
        imgPic = this.atlas.findRegion(imgName);
        // A missing region leaves imgPic null, so draw skips the picture.
        if (imgPic == null) {
            Gdx.app.error("BasicPressButton", "Could'n find img " + imgName + " in atlas " + atlas.toString());
        }
    }

    public void setAllowDisabledPress(boolean allowDisabledPress) {
        this.allowDisabledPress = allowDisabledPress;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        final boolean pressed = isPressed();

        TextureRegion background;
        if (checked) {
            if (pressed) {
                background = imgDownToggled;
            } else {
                background = imgUpToggled;
            }
        } else {
            if (pressed) {
                background = imgDown;
            } else {
                background = imgUp;
            }
        }

        // Example: white actor color, parentAlpha 0.5 and the default disabled tint give RGB about
        // 0.53 and alpha 0.5.
        Color tmpColor = TMP_COLOR.set(getColor());
        tmpColor.a *= parentAlpha;
        if (!enabled) {
            tmpColor.mul(disabledColor);
        }

        batch.setColor(tmpColor);
        batch.draw(background, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

        if (imgPic != null) {
            // With pressShiftY 8 and scaleY 1 the picture sits 4 above center when up and 4 below
            // when pressed.
            float yShift = (pressed ? -1 : 1) * pressShiftY * 0.5f * getScaleY();

            final float w = imgPic.getRegionWidth() * getScaleX();
            final float h = imgPic.getRegionHeight() * getScaleY();
            // Centers the picture on the scaled bounds from the bottom-left corner; rotation and
            // origin are not applied to it.
            final float x = getX() + getWidth() * 0.5f * getScaleX() - 0.5f * w;
            final float y = getY() + getHeight() * 0.5f * getScaleY() - 0.5f * h + yShift;

            batch.setColor(tmpColor);
            batch.draw(imgPic, x, y, w, h);
        }
    }
}
