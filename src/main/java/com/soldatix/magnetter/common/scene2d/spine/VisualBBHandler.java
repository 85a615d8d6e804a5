/*
 * Adds a pressed-state query to the bounding-box handler contract.
 */
package com.soldatix.magnetter.common.scene2d.spine;

/**
 * A handler that changes the skeleton's look while pressed, so others can follow its state.
 */
public interface VisualBBHandler extends BBAttachHandler {

    boolean isPressed();
}
