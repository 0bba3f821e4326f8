/*
 * A set of objects backed by an ObjectIndexer: adds and removes go to the current indexer and then
 * to checkResize. When the indexer is replaced, indexerChanged rebuilds the new one by re-adding
 * every element of the old one.
 */
package com.gartaro.langutil.collections.primitive;

import java.util.Iterator;

public class ObjectHashSet<T> extends IndexedHashStructure<ObjectIndexer<T>> implements Iterable<T> {

	public boolean add(final T element) {
		final boolean added = getIndexer().addElement(element);
		checkResize();
		return added;
	}

	@Override
	public Iterator<T> iterator() {
		return getIndexer().elementIterator();
	}

	public boolean contains(final T element) {
		return getIndexer().containsElement(element);
	}

	public void forEach(final ObjectProcedure<T> proc) {
		getIndexer().forEachElement(proc);
	}

	public boolean remove(final T element) {
		final boolean rc = getIndexer().removeElement(element);
		checkResize();
		return rc;
	}

	@Override
	protected ObjectIndexer<T> createIndexer(final ElementIndexer.FactoryOptions options) {
		return new ObjectWithFastHashCodeIndexer<T>(options);
	}

	@Override
	protected void indexerChanged(final ObjectIndexer<T> oldIndexer, final ObjectIndexer<T> newIndexer) {
		// Slots depend on the array size, so elements are re-added one by one rather than copied
		// slot for slot.
		for (final T key : oldIndexer) {
			newIndexer.addElement(key);
		}
	}

}
