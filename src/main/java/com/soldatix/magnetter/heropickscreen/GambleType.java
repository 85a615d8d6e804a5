/*
 * Lists the two kinds of gamble: a hero or a spell.
 */
package com.soldatix.magnetter.heropickscreen;

public enum GambleType {
    HERO,
    SPELL,
}
