/*
 * Tells whether a chest was hit by a hero or by a spell.
 */
package com.soldatix.magnetter.gamescreen.common;

public enum ChestHitCause {
    HERO,
    SPELL
}
