/*
 * Reorders the constructor arguments of AnimPressBBAttachHandler so the animation state and track
 * come first. click is forwarded to the abstract onClick, which subclasses implement.
 */
package com.soldatix.magnetter.common.scene2d.spine;

import com.esotericsoftware.spine.AnimationState;

/**
 * {@link AnimPressBBAttachHandler} with the track first and the click named onClick.
 */
public abstract class AnimPressBBHandler extends AnimPressBBAttachHandler {

    public AnimPressBBHandler(AnimationState animState, int track, String downAnimation, String upAnimation) {
        super(downAnimation, upAnimation, animState, track);
    }

    @Override
    public void click(float x, float y) {
        onClick(x, y);
    }

    public abstract void onClick(float x, float y);
}
