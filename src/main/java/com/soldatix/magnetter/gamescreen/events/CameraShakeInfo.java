/*
 * Requests a camera shake with a given duration and strength. The general dispatch checks both
 * values, stores them in one shared instance and sends it. Three preset methods call it with fixed
 * pairs.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class CameraShakeInfo implements EventInfo {

    private static final CameraShakeInfo instance = new CameraShakeInfo();

    private float duration;
    private float strength;

    public float getDuration() {
        return duration;
    }

    public float getStrength() {
        return strength;
    }

    public static void dispatch(GameContext ctx, float duration, float strength) {
        // Zero or negative values are rejected before the shared instance is touched, so a failed
        // call leaves the previous duration and strength in place.
        if (duration <= 0f) throw new IllegalArgumentException("Duration must be > 0");
        if (strength <= 0f) throw new IllegalArgumentException("Strength must be > 0");
        //Info setup
        instance.duration = duration;
        instance.strength = strength;
        //Sending message
        ctx.getEventManager().dispatchEvent(instance);
    }

    /** Strong shake */
    public static void dispatchStrong(GameContext ctx) {
        // The strong and average presets share a duration of 0.75. Strong uses a strength of 2,
        // more than three times the 0.6 used by average.
        dispatch(ctx, 0.75f, 2f);
    }

    /** Average shake */
    public static void dispatchAverage(GameContext ctx) {
        dispatch(ctx, 0.75f, 0.6f);
    }

    /** Low shake */
    public static void dispatchLow(GameContext ctx) {
        // Low is both shorter and weaker than average: duration 0.5 and strength 0.3, which is
        // half the average strength.
        dispatch(ctx, 0.5f, 0.3f);
    }

}
