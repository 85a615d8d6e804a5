/*
 * Pooled component tracking a timed mode flag plus a separate debug flag; isDestroyerMode reports
 * true when either is set, so deactivate and timeRemained have no effect on the debug override.
 */
package com.soldatix.magnetter.gamescreen.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class DestroyerModeComponent implements Component, Pool.Poolable {
    private boolean isDestroyerMode = false;

    private boolean isDebugDestroyerMode = false;

    public float timeRemained;

    public DestroyerModeComponent() {
    }

    @Override
    public void reset() {
        this.isDestroyerMode = false;
        isDebugDestroyerMode = false;
        timeRemained = 0f;
    }

    public void activate(float time) {
        this.timeRemained = time;
        isDestroyerMode = true;
    }

    public void activate() {
        // Passes Float.MAX_VALUE, the largest float, as the remaining time.
        activate(Float.MAX_VALUE);
    }

    public void deactivate() {
        this.timeRemained = 0f;
        isDestroyerMode = false;
    }

    public boolean isDestroyerMode() {
        return isDebugDestroyerMode || isDestroyerMode;
    }

    public boolean isDebugDestroyerMode() {
        return isDebugDestroyerMode;
    }

    public void reverseDebugDestroyerMode() {
        // Toggles only the debug flag; reset is the only other method that clears it, and
        // deactivate leaves it unchanged.
        isDebugDestroyerMode = !isDebugDestroyerMode;
    }
}
