/*
 * Draws a message-box button as two nine-patches, a thin side strip at the bottom and a top face
 * raised by PRESS_Y_SHIFT that drops onto the strip while pressed, plus an optional centered
 * action icon. The ClickListener kept here only supplies the pressed look. A disabled button draws
 * darkened and never looks pressed, and reacting to clicks is left to listeners added elsewhere,
 * which check isEnabled.
 */
package com.soldatix.magnetter.common.scene2d.msgbox;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;

public class MsgButton extends Actor {

    private static final float DISABLE_DIM_FACTOR = 0.5f;
    /**
     * Also used by MsgView to size the button row.
     */
    public static final float HEIGHT = 30;
    private static final float PRESS_Y_SHIFT = 2f;
    private static final Color TMP_COLOR = new Color();

    private final TextureAtlas atlas;
    private final NinePatch imgTop;
    private final NinePatch imgSide;
    private final float topHeight, sideHeight;
    /**
     * Null means no icon is drawn.
     */
    private TextureRegion imgActon;

    private boolean enabled = true;

    private final ClickListener clickListener;

    MsgButton(TextureAtlas atlas) {
        this.atlas = atlas;

        this.imgTop = atlas.createPatch("msg_btn_top");
        this.imgSide = atlas.createPatch("msg_btn_side");
        // Fixed heights for the face and the strip, not read from the patches.
        this.topHeight = 28f;
        this.sideHeight = 4f;

        setSize(40, HEIGHT);
        setOrigin(Align.center);
        setTouchable(Touchable.enabled);

        this.clickListener = new ClickListener();
        addListener(clickListener);

        Scene2dUtils.addClickSound(this);
    }

    public void setActionImage(String regionName) {
        if (regionName == null) {
            imgActon = null;
        } else {
            imgActon = atlas.findRegion(regionName);
            // A missing region is logged and leaves the icon null, so the button draws without
            // one.
            if (imgActon == null) {
                Gdx.app.error("MsgButton", "Cannot find action image: " + regionName);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Only enabled buttons show pressing.
        final boolean pressed = enabled && clickListener.isVisualPressed();
        // The unpressed face is raised 2 units, and pressing drops it flush onto the side strip.
        final float topOffset = pressed ? 0 : PRESS_Y_SHIFT;

        // Color setup.
        Color color = TMP_COLOR.set(getColor());
        color.a *= parentAlpha;
        if (!enabled) {
            // Halves RGB and keeps alpha, e.g. white becomes mid-grey.
            color.mul(DISABLE_DIM_FACTOR, DISABLE_DIM_FACTOR, DISABLE_DIM_FACTOR, 1f);
        }
        batch.setColor(color);

        // Draw side
        imgSide.draw(batch, getX(), getY(), getWidth(), sideHeight);

        // Draw top part
        imgTop.draw(batch, getX(), getY() + topOffset, getWidth(), topHeight);

        // Draw action image
        if (imgActon != null) {
            float x = getX() + (getWidth() - imgActon.getRegionWidth()) * 0.5f;
            // Centers the icon vertically on the face patch's total height and shifts it by the
            // same offset so it moves with the face.
            float y = getY() + (imgTop.getTotalHeight() - imgActon.getRegionHeight()) * 0.5f + topOffset;
            batch.draw(imgActon, x, y);
        }
    }
}
