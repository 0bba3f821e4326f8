/*
 * Iterator yielding primitive ints; ObjectWithFastHashCodeIndexer's implementation refuses
 * remove().
 */
package com.gartaro.langutil.collections.primitive;

public interface IntIterator {

	boolean hasNext();

	int next();

	void remove();
}
