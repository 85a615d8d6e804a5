/*
 * Holds one language's key-to-string map; add never overwrites, so the first value stored for a
 * key wins and later duplicates are only reported back.
 */
package com.soldatix.common.i18n;

import java.util.HashMap;
import java.util.Map;

public class StringsStorage {
    private final Map<String, String> stringsIndex = new HashMap<>();

    /**
     * @return previous value if there was.
     */
    public String add(String key, String value) {
        if (stringsIndex.containsKey(key)) {
            return stringsIndex.get(key);
        } else {
            stringsIndex.put(key, value);
            return null;
        }
    }

    public String get(String key) {
        return stringsIndex.get(key);
    }
}
