/*
 * Lists the four states a juggled item can be in.
 */
package com.soldatix.magnetter.gamescreen.common.juggling;

public enum JugglingItemState {
    ON_PLATFORM,
    FLYING,
    HIT_CUTOFF,
    INACTIVE,
}
