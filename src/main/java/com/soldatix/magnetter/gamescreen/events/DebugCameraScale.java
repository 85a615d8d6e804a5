/*
 * Carries a camera scale factor; each instance is created by the caller rather than shared.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class DebugCameraScale implements EventInfo {

    public float scaleFactor;

    public DebugCameraScale(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
}
