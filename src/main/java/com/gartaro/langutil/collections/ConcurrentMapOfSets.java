package com.gartaro.langutil.collections;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A concurrent map from a key to the set of its values.
 */
public class ConcurrentMapOfSets<K, V> extends ConcurrentHashMap<K, Set<V>> {

    /**
     * Adds the value to the key's set, creating the set for a new key atomically. Returns whether
     * the value was new.
     */
    public boolean add(K key, V value) {
        Set<V> values = get(key);
        if (values == null) {
            Set<V> newValues = new ConcurrentHashSet<V>();
            values = putIfAbsent(key, newValues);
            if (values == null) {
                values = newValues;
            }
        }
        return values.add(value);
    }
}
