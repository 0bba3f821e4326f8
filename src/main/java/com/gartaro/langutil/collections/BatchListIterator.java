package com.gartaro.langutil.collections;

import java.util.Iterator;
import java.util.List;

/**
 * Reads a wrapped iterator in batches: each next() returns its next size elements as a list, the
 * last batch possibly shorter.
 */
public class BatchListIterator<T> implements Iterator<List<T>> {

    private final Iterator<T> iterator;
    private final int size;

    public BatchListIterator(Iterator<T> iterator, int size) {
        if (size < 1)
            throw new IllegalArgumentException("size must be at least 1");
        this.iterator = iterator;
        this.size = size;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public List<T> next() {
        // The first element is taken unconditionally, so past the end the wrapped iterator throws.
        List<T> batch = CollectionsFactory.newArrayList(size);
        do {
            batch.add(iterator.next());
        } while (batch.size() < size && iterator.hasNext());
        return batch;
    }

    public void remove() {
        throw new UnsupportedOperationException("BatchListIterator does not support remove()");
    }
}
