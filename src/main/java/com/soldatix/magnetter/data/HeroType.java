/*
 * Lists the hero kinds, each with a lowercase key used as its stored identifier in preferences,
 * with lookups by key and by constant name.
 */
package com.soldatix.magnetter.data;

public enum HeroType {
    RACH("rach"),
    ITNIA("itnia"),
    SPARGY("spargy"),
    AMP23("amp23"),
    GVIDO("gvido"),
    RUFELD("rufeld"),
    COSMOCAT("cosmocat");

    private boolean disabled;
    public final String key;

    HeroType(String key) {
        this.key = key;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Linear scan by stored key; an unknown or null key ends in IllegalArgumentException rather
     * than a null result.
     */
    public static HeroType fromStoreKey(String key) {
        for (int i = 0; i < values().length; i++) {
            HeroType heroType = values()[i];
            if (heroType.key.equals(key)) {
                return heroType;
            }
        }
        throw new IllegalArgumentException("Unknown hero type: " + key);
    }

    public String getKey() {
        return key;
    }

    /**
     * Matches the constant name, not the key: contains("AMP23") is true while contains("amp23") is
     * false.
     */
    public static boolean contains(String name) {
        boolean contains = false;
        for (HeroType heroType : values()) {
            if (heroType.name().equals(name)) {
                contains = true;
                break;
            }
        }
        return contains;
    }
}
