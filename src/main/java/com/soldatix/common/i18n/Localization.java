/*
 * Loads per-language string tables from JSON resource files and answers lookups, with placeholder
 * substitution and fallback to a default language. Callers add resource paths, load each language
 * they need, then set the current and default language; the setters throw for a language not yet
 * loaded, and get throws until a current language is set. Values pass through parseString at load
 * time, so lookups return finished text.
 */
package com.soldatix.common.i18n;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Json;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class Localization {

    private static final String TAG = "Localization";

    /**
     * Placeholder that getFormatted replaces, one argument per occurrence, left to right.
     */
    private static final String ARG_PLACE = "##";
    private static final char SPECIAL_CHAR_OPEN = '{';
    private static final char SPECIAL_CHAR_CLOSE = '}';

    private Language language;
    private Language defaultLanguage;
    private final Map<Language, StringsStorage> storages = new HashMap<>();
    private final Array<String> resources = new Array<>();

    public void addResourcePath(String path) {
        resources.add(path);
    }

    /**
     * Returns at once for a language already loaded, so files are never reread. Each path becomes
     * a file such as localization/common plus _ru plus .json. Keys get the resource's optional
     * prefix; on a duplicate the first value is kept and the conflict is logged.
     */
    public void load(Language language) {
        if (storages.containsKey(language)) return;
        if (resources.size == 0) {
            throw new IllegalStateException("Resource files are not configured yet.");
        }

        StringsStorage strings = new StringsStorage();
        storages.put(language, strings);

        for (String path : resources) {
            FileHandle file = Gdx.files.internal(path + language.filePostfix + ".json");
            Json json = new Json();
            LocalizationResource resource = json.fromJson(LocalizationResource.class, file);

            // Iterate through resource and append to total index file.
            String prefix = (resource.prefix != null ? resource.prefix : "");
            for (StringItem item : resource.strings) {
                String curValue = parseString(item.value);
                String curKey = prefix + item.key;
                String prevValue = strings.add(curKey, curValue);

                if (prevValue != null) {
                    Gdx.app.error(TAG, "Duplicated key: " + curKey + ", value1: " + prevValue + ", value2: " + curValue);
                }
            }
        }
    }

    public void setLanguage(Language language) {
        if (storages.containsKey(language)) {
            this.language = language;
        } else {
            throw new IllegalStateException(language + " not loaded yet.");
        }
    }

    public void setDefaultLanguage(Language language) {
        if (storages.containsKey(language)) {
            defaultLanguage = language;
        } else {
            throw new IllegalStateException(this.language + " not loaded yet.");
        }
    }

    /**
     * Falls back to the default language when the current one lacks the key; if neither has it,
     * logs an error and returns an empty string instead of null.
     */
    public String get(String key) {
        if (language == null) {
            throw new IllegalStateException("Language wasn't set.");
        }
        String value = storages.get(language).get(key);
        if (value == null) {
            if (defaultLanguage != null && defaultLanguage != language) {
                value = storages.get(defaultLanguage).get(key);
                if (value != null) return value;
            }
            Gdx.app.error(TAG, "Can't find string for key: " + key + ", language: " + language);
            value = "";
        }
        return value;
    }

    /**
     * quoteReplacement stops $ and backslashes in an argument being read as group references. For
     * example, "Score ## of ##" with 3 and 5 gives "Score 3 of 5". Surplus arguments are logged
     * and dropped; leftover placeholders are logged and returned as they are.
     */
    public String getFormatted(String key, Array<String> args) {
        String baseValue = get(key);
        String result = baseValue;

        for (String arg : args) {
            if (!result.contains(ARG_PLACE)) {
                Gdx.app.error(TAG, "Too few arguments in string: " + baseValue + ". Expected: " + args.size, new IllegalStateException());
                break;
            }
            result = result.replaceFirst(ARG_PLACE, Matcher.quoteReplacement(arg));
        }
        if (result.contains(ARG_PLACE)) {
            Gdx.app.error(TAG, "Too much arguments in string: " + baseValue + ". Expected: " + args.size, new IllegalStateException());
        }

        return result;
    }

    public Language getCurrentLanguage() {
        return language;
    }

    public Language getDefaultLanguage() {
        return defaultLanguage;
    }

    /**
     * Strips tabs and turns each {hex} group into the character with that code wrapped in [WHITE]
     * and [] markup; for example {41} becomes [WHITE]A[].
     */
    private String parseString(String source) {
        //Remove all tabulation
        source = source.replace("\t", "");

        //Find all indices of special chars
        IntArray specialCharsInds = new IntArray(16); //Do not expect that there will be more than 8 special char groups

        // Records index pairs of an opening brace and the next closing brace; braces of the other
        // kind inside a group are ignored.
        boolean openMet = false;
        for (int i = 0; i < source.length(); i++) {
            char ch = source.charAt(i);
            if (!openMet) {
                if (ch == SPECIAL_CHAR_OPEN) {
                    specialCharsInds.add(i);
                    openMet = true;
                }
            } else {
                if (ch == SPECIAL_CHAR_CLOSE) {
                    specialCharsInds.add(i);
                    openMet = false;
                }
            }
        }

        //Ensure that all special chars has closing group
        if (specialCharsInds.size % 2 != 0) {
            specialCharsInds.removeIndex(specialCharsInds.size - 1);
        }

        //Replace all parsed char with correspondent replacements
        String result = source;
        // Pairs are popped from the end, so replacements go right to left and the remaining
        // indices still point at unchanged text. A group that is not valid hex aborts the whole
        // string, returning the tab-stripped source with no replacements.
        while (specialCharsInds.size > 0) {
            int keyEnd = specialCharsInds.pop();
            int keyStart = specialCharsInds.pop();
            String codeText = source.substring(keyStart + 1, keyEnd);
            int code;
            try {
                code = Integer.parseInt(codeText, 16);
            } catch (NumberFormatException ex) {
                Gdx.app.error(TAG, "Can't parse value at " + keyStart + " of string " + source, ex);
                return source;
            }
            char resChar = (char) code;
            result = result.substring(0, keyStart) + "[WHITE]" +
                    resChar + "[]" + result.substring(Math.min(keyEnd + 1, result.length()), result.length());
        }

        return result;
    }

    /**
     * Reloads only the current and default languages; any other language must be loaded again
     * before setLanguage accepts it.
     */
    public void reload() {
        storages.clear();
        this.load(language);
        if (defaultLanguage != null) {
            this.load(defaultLanguage);
        }
    }

    private static class LocalizationResource {
        public String prefix;
        public Array<StringItem> strings;
    }

    private static class StringItem {
        public String key;
        public String value;
    }

}
