/*
 * Stores key i and value i at the same index of two Arrays, so every change edits both. Lookups
 * scan the keys with equals, which makes get, put and remove linear in size. Entries keep
 * insertion order until sort reorders them. Callers that edit getKeys or getValues must keep both
 * arrays the same length and aligned.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

/**
 * Ordered map kept in two parallel arrays, like libGDX's ArrayMap, whose entries can be sorted by
 * value. getKeys and getValues return the backing arrays.
 */
public class ValueArrayMap<K, V> {

    private final Array<K> keys;
    private final Array<V> values;

    public ValueArrayMap() {
        this(16);
    }

    public ValueArrayMap(int capacity) {
        keys = new Array<>(capacity);
        values = new Array<>(capacity);
    }

    /**
     * Replaces the value of a present key in place, or appends the entry.
     */
    public void put(K key, V value) {
        // indexOf with false compares by equals, so an equal key replaces the existing value and
        // keeps its position.
        int index = keys.indexOf(key, false);
        if (index == -1) {
            keys.add(key);
            values.add(value);
        } else {
            values.set(index, value);
        }
    }

    public V get(K key) {
        int index = keys.indexOf(key, false);
        return index == -1 ? null : values.get(index);
    }

    public V remove(K key) {
        int index = keys.indexOf(key, false);
        if (index == -1) return null;
        keys.removeIndex(index);
        return values.removeIndex(index);
    }

    /**
     * Removes the first entry holding this value instance.
     */
    public void removeByValue(V value) {
        // This compares with == rather than equals, and removes only the first match.
        int index = values.indexOf(value, true);
        if (index != -1) {
            keys.removeIndex(index);
            values.removeIndex(index);
        }
    }

    public V getValueAt(int index) {
        return values.get(index);
    }

    public int size() {
        return keys.size;
    }

    public void clear() {
        keys.clear();
        values.clear();
    }

    /**
     * Stable insertion sort of the entries by value; keys move with their values.
     */
    public void sort(Comparator<V> comparator) {
        for (int i = 1; i < values.size; i++) {
            K key = keys.get(i);
            V value = values.get(i);
            int j = i - 1;
            // The strict > leaves equal values in their original order. Values 3, 1, 3 sort to 1,
            // 3, 3, with the first 3 still first.
            while (j >= 0 && comparator.compare(values.get(j), value) > 0) {
                keys.set(j + 1, keys.get(j));
                values.set(j + 1, values.get(j));
                j--;
            }
            keys.set(j + 1, key);
            values.set(j + 1, value);
        }
    }

    public Array<K> getKeys() {
        return keys;
    }

    public Array<V> getValues() {
        return values;
    }
}
