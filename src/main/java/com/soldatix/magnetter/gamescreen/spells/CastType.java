/*
 * Separates ordinary spell casts from overcharge casts, which some spells reject.
 */
package com.soldatix.magnetter.gamescreen.spells;

public enum CastType {
    COMMON, OVERCHARGE
}
