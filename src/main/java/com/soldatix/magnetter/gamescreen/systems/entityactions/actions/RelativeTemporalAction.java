package com.soldatix.magnetter.gamescreen.systems.entityactions.actions;

/** Base class for a {@link TemporalAction} that animates relatively to the values at the time the action begins. The subclass
 * should not set values absolutely based on the percent complete, but rather modify the values incrementally each frame. */
public abstract class RelativeTemporalAction extends TemporalAction {
    private float lastPercent;

    @Override
    protected void begin () {
        // Reset the baseline so the first update's delta is measured from zero.
        lastPercent = 0;
    }

    @Override
    protected void update (float percent) {
        // Passes only progress gained since the last frame, e.g. 0.25 then 0.4 yields 0.15.
        updateRelative(percent - lastPercent);
        lastPercent = percent;
    }

    abstract protected void updateRelative (float percentDelta);
}
