/*
 * Thread-safe Set backed by the keys of a ConcurrentHashMap, with every set operation passed
 * straight through to that map.
 */
package com.gartaro.langutil.collections;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A Set that is safe to use from several threads: the keys of a ConcurrentHashMap.
 */
public class ConcurrentHashSet<T> extends AbstractSet<T> {

    private final ConcurrentHashMap<T, Boolean> map = new ConcurrentHashMap<T, Boolean>();

    @Override
    public boolean add(T t) {
        // put returns the old value, which is null only for an absent key, so add reports true
        // just for a new element.
        return map.put(t, Boolean.TRUE) == null;
    }

    @Override
    public boolean remove(Object o) {
        return map.remove(o) != null;
    }

    @Override
    public boolean contains(Object o) {
        return map.containsKey(o);
    }

    @Override
    public Iterator<T> iterator() {
        // The key-set iterator of a ConcurrentHashMap is weakly consistent and never throws
        // ConcurrentModificationException.
        return map.keySet().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }
}
