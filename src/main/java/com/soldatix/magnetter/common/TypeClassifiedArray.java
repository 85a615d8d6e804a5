/*
 * Keeps a flat list of all items plus one list for each type given at construction. Each added
 * item is filed under every type the classifier accepts, so a random pick can be made from all
 * items or from a single type.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class TypeClassifiedArray<T, V> {

    public interface TypeClassifier<T, V> {
        boolean belongTo(T type, V item);
    }

    private final Array<V> items = new Array<>();
    private final Map<T, Array<V>> indexedItems = new HashMap<>();

    private final TypeClassifier<T, V> classifier;
    private final T[] types;

    public TypeClassifiedArray(TypeClassifier<T, V> classifier, T[] types) {
        this.classifier = classifier;
        this.types = types;

        for (int i = 0; i < types.length; i++) {
            indexedItems.put(types[i], new Array<V>());
        }
    }

    public void add(V item) {
        items.add(item);
        for (int i = 0; i < types.length; i++) {
            T type = types[i];
            if (classifier.belongTo(type, item)) {
                // An item can land in several type lists or in none, but it is always in items.
                indexedItems.get(type).add(item);
            }
        }
    }

    public V random() {
        return items.random();
    }

    public V random(T type) {
        if (indexedItems.containsKey(type)) {
            return indexedItems.get(type).random();
        } else {
            // Only types passed to the constructor have a list, so any other key throws. An empty
            // type list yields null from Array.random.
            throw new RuntimeException("Invalid type: " + type);
        }
    }

    public void clear() {
        items.clear();
        for (Array<V> array : indexedItems.values()) {
            array.clear();
        }
    }
}
