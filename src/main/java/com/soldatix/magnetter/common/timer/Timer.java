/*
 * Counts a float down by the deltas passed to update. On reaching zero it clamps the value, stops
 * and calls the listener stored by the last start.
 */
package com.soldatix.magnetter.common.timer;

/**
 * Countdown advanced only by update(). The unit is whatever the caller feeds in. It fires its
 * listener once when it runs out and then stops.
 */
public class Timer {

    private float duration;
    private float timeLeft;
    private boolean running;
    /**
     * Defaults to the empty listener, so update never needs a null check.
     */
    private TimeUpListener listener = TimeUpListener.empty;

    public void start(float duration) {
        start(duration, TimeUpListener.empty);
    }

    /**
     * Replaces any pending countdown.
     */
    public void start(float duration, TimeUpListener listener) {
        this.duration = duration;
        this.listener = listener;
        timeLeft = duration;
        running = true;
    }

    /**
     * Starts again with the last duration and listener.
     */
    public void restart() {
        start(duration, listener);
    }

    /**
     * Stops without firing.
     */
    public void reset() {
        running = false;
        timeLeft = 0f;
    }

    public void update(float delta) {
        if (!running) return;

        timeLeft -= delta;
        // Overshoot is clamped. After start(1), update(0.4) leaves 0.6; then update(0.7) gives
        // -0.1, which is stored as 0, and the listener fires.
        if (timeLeft <= 0f) {
            timeLeft = 0f;
            running = false;
            // Stopped before firing, so the listener may start the timer again.
            listener.onTimeUp();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public float getTimeLeft() {
        return timeLeft;
    }

    /**
     * Goes from 1 at start to 0 when the time is up.
     */
    public float getTimeLeftPercentage() {
        // Guards against a zero duration. With 0.6 of 1 left it returns 0.6.
        return duration > 0f ? timeLeft / duration : 0f;
    }
}
