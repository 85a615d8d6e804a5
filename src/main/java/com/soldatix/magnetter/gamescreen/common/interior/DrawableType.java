/*
 * Kinds of image source an interior can be drawn from, chosen through InteriorInfo.Builder.
 */
package com.soldatix.magnetter.gamescreen.common.interior;

public enum DrawableType {
    TEXTURE,
    REGION,
    SKELETON
}
