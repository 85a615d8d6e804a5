package com.soldatix.magnetter.common.scene2d.spine;

import com.esotericsoftware.spine.AnimationState;

/**
 * Utility class takes care of track animation switching
 * depending on user interaction with the bounding box.
 */
public abstract class AnimPressBBAttachHandler implements BBAttachHandler {

    private final String downAnimation;
    private final String upAnimation;
    private final AnimationState animState;
    private final int track;

    private boolean enabled = true;

    public AnimPressBBAttachHandler(String downAnimation, String upAnimation,
                                    AnimationState animState, int track) {
        this.downAnimation = downAnimation;
        this.upAnimation = upAnimation;
        this.animState = animState;
        this.track = track;
    }

    @Override
    public void onTouchDown(float x, float y) {
        // Each call replaces whatever plays on this track, without looping.
        animState.setAnimation(track, downAnimation, false);
    }

    @Override
    public void onEnter(float x, float y) {
        animState.setAnimation(track, downAnimation, false);
    }

    @Override
    public void onExit(float x, float y) {
        animState.setAnimation(track, upAnimation, false);
    }

    @Override
    public void onTouchUp(float x, float y, boolean touched) {
        // When touched is false, neither the up animation nor click runs.
        if (touched) {
            animState.setAnimation(track, upAnimation, false);
            click(x, y);
        }
    }

    @Override
    public boolean isEnabled() {
        // Only reported. None of the handlers here check it themselves.
        return enabled;
    }

    /**
     * Always called on {@link #onTouchUp(float, float, boolean)},
     * when {@code touched == true}.
     * The user can consider this method to implement a clicking action.
     * @param x recieved as input from the call
     * @param y recieved as input from the call
     */
    public abstract void click(float x, float y);

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
