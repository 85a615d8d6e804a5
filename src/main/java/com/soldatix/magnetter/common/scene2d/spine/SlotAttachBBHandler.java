/*
 * Shows a Spine slot as a press button. A touch-down or a pointer entering the bounding box
 * switches the slot to the down attachment, and leaving or releasing switches it back to the up
 * one. All four events go through setPressed, so the pressed flag and the shown attachment always
 * change together. A release reports a click to the subclass only when the touched flag passed in
 * is true.
 */
package com.soldatix.magnetter.common.scene2d.spine;

import com.esotericsoftware.spine.Skeleton;

/**
 * Swaps a slot's attachment between the down and up images while its bounding box is pressed, and
 * calls {@link #onClick(float, float)} when released over it.
 */
public abstract class SlotAttachBBHandler implements VisualBBHandler {

    private final Skeleton skeleton;
    private final String slotName;

    /**
     * Both names should be set through the chained setters before the first event, since
     * setPressed passes whichever one it picks straight to the skeleton.
     */
    private String attachUp;
    private String attachDown;
    private boolean pressed = false;

    public SlotAttachBBHandler(Skeleton skeleton, String slotName) {
        this.skeleton = skeleton;
        this.slotName = slotName;
    }

    public SlotAttachBBHandler attachUp(String attachmentName) {
        this.attachUp = attachmentName;
        return this;
    }

    public SlotAttachBBHandler attachDown(String attachmentName) {
        this.attachDown = attachmentName;
        return this;
    }

    @Override
    public void onTouchDown(float x, float y) {
        setPressed(true);
    }

    @Override
    public void onEnter(float x, float y) {
        setPressed(true);
    }

    @Override
    public void onExit(float x, float y) {
        setPressed(false);
    }

    @Override
    public void onTouchUp(float x, float y, boolean touched) {
        // The up image is restored before onClick runs, so a click handler sees the button already
        // released.
        setPressed(false);
        if (touched) {
            onClick(x, y);
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    /**
     * Every event handler comes through here, which keeps isPressed in step with what the slot
     * shows.
     */
    private void setPressed(boolean pressed) {
        this.pressed = pressed;
        skeleton.setAttachment(slotName, pressed ? attachDown : attachUp);
    }

    protected abstract void onClick(float x, float y);
}
