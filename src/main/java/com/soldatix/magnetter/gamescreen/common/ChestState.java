/*
 * The three states of a chest: on a platform, flying or broken.
 */
package com.soldatix.magnetter.gamescreen.common;

public enum ChestState {
    ON_PLATFORM,
    FLYING,
    BROKEN
}
