package com.gartaro.langutil.collections;

import java.util.Map;

/**
 * A delta view over a parent map whose values keep the parent's type, so put and putAll are type
 * safe.
 */
public class DeltaMap<K, V> extends DerivedTypeDeltaMap<K, V, V> {

    public DeltaMap(final Map<? extends K, ? extends V> original) {
        super(original);
    }

    @Override
    public V put(K key, V value) {
        return safePut(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> t) {
        safePutAll(t);
    }
}
