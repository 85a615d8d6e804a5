/*
 * Callback contract driven by SkeletonActor's input listener. onTouchDown starts a press, onEnter
 * and onExit follow the pointer while it is dragged, and onTouchUp ends the press.
 */
package com.soldatix.magnetter.common.scene2d.spine;

/**
 * Receives the touches that land on a bounding-box attachment registered with
 * {@link SkeletonActor#registerBBAttach(String, String, String, BBAttachHandler)}.
 * Coordinates are local to the skeleton actor. Nothing is routed while {@link #isEnabled()} is false.
 */
public interface BBAttachHandler {

    void onTouchDown(float x, float y);

    void onEnter(float x, float y);

    void onExit(float x, float y);

    /**
     * @param touched true when the pointer was released over the bounding box
     */
    void onTouchUp(float x, float y, boolean touched);

    /**
     * Checked on every touch event, so a handler can be switched off mid-press; drag and touch-up
     * callbacks are then skipped.
     */
    boolean isEnabled();
}
