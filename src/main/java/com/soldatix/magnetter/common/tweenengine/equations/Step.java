/*
 * Tween equation that jumps instead of easing: the value holds at the start until halfway, then
 * snaps to the end.
 */
package com.soldatix.magnetter.common.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public abstract class Step extends TweenEquation {

    public static Step INOUT = new Step() {

        @Override
        public float compute(float t) {
            // At exactly t = 0.5 the result is already 1.
            return t < 0.5f ? 0 : 1;
        }

        @Override
        public String toString() {
            return "Step.INOUT";
        }
    };
}
