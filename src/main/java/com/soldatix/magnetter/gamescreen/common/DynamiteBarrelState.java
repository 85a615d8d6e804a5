/*
 * Whether a dynamite barrel is still on a platform or flying.
 */
package com.soldatix.magnetter.gamescreen.common;

public enum DynamiteBarrelState {
    ON_PLATFORM,
    FLYING
}
