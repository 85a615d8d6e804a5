/*
 * Flat record of a boost for saving, with its type stored by string key; from fills it from a
 * BoostInfo.
 */
package com.soldatix.magnetter.gamescreen.boosts;

import com.badlogic.gdx.utils.Array;

public class BoostJsonInfo {
    public String type;
    public int price;
    public Array<String> flags;
    public boolean active;

    public static BoostJsonInfo from(BoostInfo boost) {
        BoostJsonInfo jsonInfo = new BoostJsonInfo();
        jsonInfo.type = boost.getType().key;
        jsonInfo.price = boost.getPrice();
        // Holds the same Array instance the boost uses, not a copy.
        jsonInfo.flags = boost.getFlags();
        jsonInfo.active = boost.isActive();
        return jsonInfo;
    }
}
