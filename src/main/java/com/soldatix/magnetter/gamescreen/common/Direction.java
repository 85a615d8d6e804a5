/*
 * Horizontal direction, with UNDEFINED for when neither left nor right applies.
 */
package com.soldatix.magnetter.gamescreen.common;

public enum Direction {
    LEFT,RIGHT, UNDEFINED
}
