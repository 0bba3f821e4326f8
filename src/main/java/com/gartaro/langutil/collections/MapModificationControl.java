package com.gartaro.langutil.collections;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * Wraps a Map and applies a {@link MapModificationPolicy} to it: a change the policy refuses
 * throws UnsupportedOperationException, an allowed one goes to the wrapped map. Reads read
 * through.
 */
public class MapModificationControl<K, V> extends AbstractMap<K, V> {

    private final Map<K, V> map;
    private final MapModificationPolicy policy;

    @SuppressWarnings("unchecked")
    private MapModificationControl(Map<? extends K, ? extends V> map, MapModificationPolicy policy) {
        this.map = (Map<K, V>) map;
        this.policy = policy;
    }

    public static <K, V> Map<K, V> wrap(Map<? extends K, ? extends V> map, MapModificationPolicy policy) {
        return new MapModificationControl<K, V>(map, policy);
    }

    /**
     * Returns the map a wrapper wraps, or the map itself when it is not a wrapper.
     */
    public static Map<?, ?> unwrap(Map<?, ?> map) {
        if (map instanceof MapModificationControl) {
            return ((MapModificationControl<?, ?>) map).map;
        }
        return map;
    }

    @Override
    public V get(Object key) {
        return map.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return map.entrySet();
    }

    @Override
    public V put(K key, V value) {
        if (!policy.canPut(key))
            throw new UnsupportedOperationException("put refused by the map's policy");
        return map.put(key, value);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m) {
        if (!policy.canPutAll(m.keySet()))
            throw new UnsupportedOperationException("putAll refused by the map's policy");
        map.putAll(m);
    }

    @Override
    public V remove(Object key) {
        if (!policy.canRemoveKey(key))
            throw new UnsupportedOperationException("remove refused by the map's policy");
        return map.remove(key);
    }

    @Override
    public void clear() {
        if (!policy.canClear())
            throw new UnsupportedOperationException("clear refused by the map's policy");
        map.clear();
    }
}
