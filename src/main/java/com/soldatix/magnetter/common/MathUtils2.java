/*
 * Small float helpers for picking by magnitude and for interpolating over part of a progress
 * range.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.math.MathUtils;

public class MathUtils2 {

    /**
     * Returns whichever argument has the larger magnitude, sign kept, with ties going to x:
     * maxAbs(-3, 2) gives -3.
     */
    public static float maxAbs(float x, float y) {
        return (Math.abs(x) >= Math.abs(y) ? x : y);
    }
    public static float minAbs(float x, float y) {
        return (Math.abs(x) <= Math.abs(y) ? x : y);
    }

    /**
     * Clamps progress to the cut range, rescales it to 0..1 and interpolates. For 0 to 10 with
     * cuts 0.2 and 0.6, a progress of 0.4 gives 5.
     */
    public static float lerpCut(float fromValue, float toValue, float progressLowCut, float progressHighCut, float progress) {
        return MathUtils.lerp(fromValue, toValue, (MathUtils.clamp(progress, progressLowCut, progressHighCut) - progressLowCut) / (progressHighCut - progressLowCut));
    }
}
