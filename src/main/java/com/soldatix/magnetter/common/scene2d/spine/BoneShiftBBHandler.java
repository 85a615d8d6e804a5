/*
 * Gives press feedback by offsetting one bone's local Y. Touch-down and re-entry shift the bone by
 * pressShift from the Y captured at construction, and exit and touch-up put it back. Subclasses
 * supply only onClick.
 */
package com.soldatix.magnetter.common.scene2d.spine;

import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;

/**
 * Moves a bone down while its bounding box is pressed and calls {@link #onClick()} when released over it.
 */
public abstract class BoneShiftBBHandler implements BBAttachHandler {

    private final Bone bone;
    private final float originalY;

    /**
     * Added to the rest Y while pressed; the default of -2 moves the bone 2 units down.
     */
    private float pressShift = -2f;

    public BoneShiftBBHandler(Skeleton skeleton, String boneName) {
        bone = skeleton.findBone(boneName);
        // Rest position is captured once; the shift is relative to it.
        originalY = bone.getY();
    }

    public BoneShiftBBHandler pressShift(float shift) {
        this.pressShift = shift;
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
        setPressed(false);
        if (touched) {
            onClick();
        }
    }

    @Override
    public boolean isEnabled() {
        // Always enabled, so every routed event reaches this handler.
        return true;
    }

    private void setPressed(boolean pressed) {
        // The Y is set rather than added to, so repeated enters never accumulate the shift.
        bone.setY(pressed ? originalY + pressShift : originalY);
    }

    protected abstract void onClick();
}
