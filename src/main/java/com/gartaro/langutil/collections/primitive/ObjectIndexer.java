/*
 * Object-keyed form of the indexer contract. The boolean add, contains and remove calls are
 * derived from abstract slot-level operations, and iteration yields the stored elements.
 */
package com.gartaro.langutil.collections.primitive;

import java.util.Iterator;

public abstract class ObjectIndexer<T> extends ElementIndexer implements Iterable<T> {

	ObjectIndexer(final FactoryOptions options) {
		super(options);
	}

	public boolean addElement(final T element) {
		return isEncodedIndexNewlyAdded(addElementAndReturnEncodedIndex(element));
	}

	public boolean containsElement(final T element) {
		if (indexOfElement(element) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean removeElement(final T element) {
		if (removeElementAndReturnIndex(element) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the slot encoded by the base class: non-negative when newly added, -1 - slot when
	 * already present.
	 */
	public abstract int addElementAndReturnEncodedIndex(final T element);

	public abstract Iterator<T> elementIterator();

	@Override
	public Iterator<T> iterator() {
		return elementIterator();
	}

	public abstract void forEachElement(ObjectProcedure<T> proc);

	/**
	 * Returns the emptied slot, or a negative value when the element is absent, which
	 * removeElement reads as false.
	 */
	public abstract int removeElementAndReturnIndex(final T element);

	public abstract int indexOfElement(final T element);

	/**
	 * The index is expected to name an occupied slot.
	 */
	public abstract T elementAtIndex(final int index);
}
