/*
 * Lists the seven spells, each tied to a fixed lowercase string key returned by getKey.
 */
package com.soldatix.magnetter.gamescreen.spells;

public enum SpellType {
    CRUSH("crush"),
    DEMOLITION("demolition"),
    DASH("dash"),
    LIGHTNING("lightning"),
    MUSIFY("musify"),
    BURST("burst"),
    TWIST("twist");

    private final String key;

    SpellType(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
