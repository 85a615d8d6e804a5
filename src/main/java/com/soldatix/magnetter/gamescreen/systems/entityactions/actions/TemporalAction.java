/*
 * Turns elapsed time into progress for subclasses. The first act calls begin, and each act adds
 * delta and passes the eased progress to update. The act that reaches the duration passes exactly
 * 1 (0 when reversed) and then calls end.
 */
package com.soldatix.magnetter.gamescreen.systems.entityactions.actions;

import com.badlogic.gdx.math.Interpolation;
import com.soldatix.magnetter.gamescreen.systems.entityactions.Action;

/**
 * Base class for an action that runs for a duration and reports its progress, from 0 to 1, to
 * update (from 1 to 0 when reversed).
 */
public abstract class TemporalAction extends Action {
    private float duration;
    private float time;
    private Interpolation interpolation;
    private boolean reverse;
    private boolean began;
    private boolean complete;

    public TemporalAction() {
    }

    public TemporalAction(float duration) {
        this.duration = duration;
    }

    public TemporalAction(float duration, Interpolation interpolation) {
        this.duration = duration;
        this.interpolation = interpolation;
    }

    @Override
    public boolean act(float delta) {
        // After completion act returns true without calling update or end again.
        if (complete) {
            return true;
        }
        if (!began) {
            begin();
            began = true;
        }

        time += delta;
        complete = time >= duration;

        // Uses 1 on completion, which also keeps a zero duration from dividing by zero. For
        // example, duration 2 at time 0.5 gives 0.25, or 0.75 when reversed.
        float percent = complete ? 1f : time / duration;
        if (interpolation != null) {
            percent = interpolation.apply(percent);
        }
        update(reverse ? 1f - percent : percent);

        if (complete) {
            end();
        }
        return complete;
    }

    protected void begin() {
    }

    protected abstract void update(float percent);

    protected void end() {
    }

    @Override
    public void restart() {
        // Clears progress only; duration, interpolation and reverse stay as they were set.
        time = 0f;
        began = false;
        complete = false;
    }

    /**
     * Makes the next act jump to the end.
     */
    public void finish() {
        // Since time is then already at the duration, the next act completes whatever delta it
        // gets. begin still runs first if it has not run yet.
        time = duration;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setInterpolation(Interpolation interpolation) {
        this.interpolation = interpolation;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }
}
