/*
 * Separates normal chests from rare ones; only two kinds exist.
 */
package com.soldatix.magnetter.gamescreen.common;

public enum ChestType {
    NORMAL,
    RARE
}
