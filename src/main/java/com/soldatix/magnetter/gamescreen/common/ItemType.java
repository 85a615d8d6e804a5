/*
 * The kinds of item that an ItemTypeComponent can tag on an entity.
 */
package com.soldatix.magnetter.gamescreen.common;

public enum ItemType {
    COIN,
    BATTERY,
    BEACON,
    NOTE
}
