/*
 * Small generic helpers: picking a random array element, a comparison that orders nulls, and
 * loading a JSON array file into typed objects.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class CommonUtils {

    public static <T> T random(T[] array) {
        // MathUtils.random(int) includes both ends, so this gives 0 through length-1; the array
        // must be non-empty.
        int idx = MathUtils.random(array.length - 1);
        return array[idx];
    }

    /**
     * Two nulls, or the same reference, compare equal. nullGreater puts null after non-null
     * values, so compare(null, "a", true) returns 1 and compare(null, "a", false) returns -1.
     */
    public static <T extends Comparable<? super T>> int compare(T c1, T c2, boolean nullGreater) {
        int result;
        if (c1 == c2) {
            result = 0;
        } else if (c1 == null) {
            result = nullGreater ? 1 : -1;
        } else if (c2 == null) {
            result = nullGreater ? -1 : 1;
        } else {
            result = c1.compareTo(c2);
        }
        return result;
    }

    /**
     * The file's top level must be a JSON array; each element is read on its own into clazz with
     * readValue.
     */
    public static <T> Array<T> readArrayFromJson(Class<T> clazz, FileHandle jsonFile) {
        Json json = new Json();
        Array<JsonValue> jsonArray = json.fromJson(Array.class, jsonFile);
        Array<T> result = new Array<>(jsonArray.size);
        for (JsonValue jsonValue : jsonArray) {
            result.add(json.readValue(clazz, jsonValue));
        }
        return result;
    }
}
