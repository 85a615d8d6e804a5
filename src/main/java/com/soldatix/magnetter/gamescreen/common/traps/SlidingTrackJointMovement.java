/*
 * Strategy for moving a joint entity to a position given in global coordinates.
 */
package com.soldatix.magnetter.gamescreen.common.traps;

public interface SlidingTrackJointMovement {

    void setPosition(float globalX, float globalY);

}
