/*
 * Fixed platform sizes. Every type shares the 0.5 height, and half sizes are precomputed for
 * centring. isWooden marks the two wooden kinds, which fragment into planks. isHardType is simply
 * its negation, so the six non-wooden kinds count as hard.
 */
package com.soldatix.magnetter.gamescreen.common.platforms;

public enum PlatformType {
    XSMALL(0.5f),
    LSMALL(1f),
    SMALL(1.5f),
    MEDIUM(2f),
    LARGE(2.5f),
    XLARGE(4f),
    WOODEN_SMALL(1.5f, true),
    WOODEN_MEDIUM(2f, true),
    ;

    public static final float HEIGHT = 0.5f;

    public final float width;
    public final float halfWidth;
    public final float height;
    public final float halfHeight;
    public final boolean isWooden;

    PlatformType(float width) {
        this(width, false);
    }

    PlatformType(float width, boolean isWooden) {
        this.width = width;
        this.isWooden = isWooden;
        this.halfWidth = width / 2;
        this.height = HEIGHT;
        this.halfHeight = height / 2;
    }

    public boolean isHardType() {
        return !isWooden;
    }
}
