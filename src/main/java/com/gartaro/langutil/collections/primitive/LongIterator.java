/*
 * Iterator yielding primitive longs, as LongIndexer's elementIterator returns it.
 */
package com.gartaro.langutil.collections.primitive;

public interface LongIterator {

	boolean hasNext();

	long next();

	void remove();
}
