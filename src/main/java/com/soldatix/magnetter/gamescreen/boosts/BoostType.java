/*
 * Lists the three boost kinds, each with the string key used in saved data. fromKey finds a key's
 * constant by linear scan and throws IllegalArgumentException for any key that matches none,
 * including null.
 */
package com.soldatix.magnetter.gamescreen.boosts;

public enum BoostType {
    BURST("burst"),
    RATES("rates"),
    ANKH("ankh")
    ;

    public final String key;

    BoostType(String key) {
        this.key = key;
    }

    public static BoostType fromKey(String key) {
        for (int i = 0; i < values().length; i++) {
            BoostType boostType = values()[i];
            if (boostType.key.equals(key)) {
                return boostType;
            }
        }
        throw new IllegalArgumentException("Unknown boost type: " + key);
    }

}
