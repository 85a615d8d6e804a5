/*
 * Cog sizes; each stores its diameter and half of it as the radius, so MEDIUM has d 1.5 and r
 * 0.75.
 */
package com.soldatix.magnetter.gamescreen.common;

public enum CogType {
    MEDIUM(6f / 4f);

    public final float d;
    public final float r;

    CogType(float diameter) {
        this.d = diameter;
        this.r = diameter / 2f;
    }
}
