/*
 * Lists the supported languages, each with a preference key used in local storage and the suffix
 * appended to resource file paths.
 */
package com.soldatix.common.i18n;

public enum Language {
    //@formatter:off
    EN ("en", "_en"),
    RU ("ru", "_ru"),
    ;
    //@formatter:on

    public final String filePostfix;
    public final String key;

    Language(String key, String filePostfix) {
        this.filePostfix = filePostfix;
        this.key = key;
    }

    /**
     * Cycles through the constants in declaration order and wraps around, so EN gives RU and RU
     * gives EN.
     */
    public static Language getNextLanguage(Language language) {
        final int amount = values().length;

        final int nextNum = (language.ordinal() + 1) % amount;
        return Language.values()[nextNum];
    }

    /**
     * Throws rather than returning null when no key matches.
     */
    public static Language fromPrefKey(String prefKey) {
        for (int i = 0; i < values().length; i++) {
            Language language = values()[i];
            if (language.key.equals(prefKey)) {
                return language;
            }
        }
        throw new IllegalArgumentException("Unknown language: " + prefKey);
    }

}
