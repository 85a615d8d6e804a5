/*
 * Kinds of pickable items, six in all.
 */
package com.soldatix.magnetter.gamescreen.common;

public enum PickableItemType {
    COIN,
    BATTERY,
    BEACON,
    NOTE,
    PIGGY_BANK,
    SCORE_STAR
}
