package com.gartaro.langutil.collections.primitive;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Open-addressed table of objects, slotted by their own hashCode() and compared with equals().
 * Linear probing; a removed element leaves a marker, so no element ever moves to another slot.
 * Null elements are not supported.
 */
public class ObjectWithFastHashCodeIndexer<T> extends ObjectIndexer<T> {
	private static final Object REMOVED = new Object();
	// null marks a free slot.
	private final Object[] elements;

	public ObjectWithFastHashCodeIndexer(final FactoryOptions options) {
		super(options);
		elements = new Object[arraySize()];
	}

	protected int slot(final Object element) {
		return rehash(element.hashCode()) & (arraySize() - 1);
	}

	@Override
	public int addElementAndReturnEncodedIndex(final T element) {
		modified();
		final int baseSlot = slot(element);
		int firstRemovedSlot = -1;
		int currentSlot = baseSlot;
		do {
			final Object valueAtCurrentSlot = elements[currentSlot];
			if (valueAtCurrentSlot == null) {
				// A free slot ends the probe; the element is absent, and the earliest removed slot
				// passed on the way is reused.
				if (firstRemovedSlot == -1) {
					firstRemovedSlot = currentSlot;
				}
				return addAt(firstRemovedSlot, element);
			}
			if (valueAtCurrentSlot == REMOVED) {
				if (firstRemovedSlot == -1) {
					firstRemovedSlot = currentSlot;
				}
			} else if (valueAtCurrentSlot.equals(element)) {
				return encodePreExistingIndex(currentSlot);
			}
			currentSlot = nextSlot(currentSlot);
		} while (currentSlot != baseSlot);
		setNeedsReIndex();
		if (firstRemovedSlot == -1) {
			throw new IllegalStateException("Expected a removed slot because there are no free slots");
		}
		return addAt(firstRemovedSlot, element);
	}

	private int addAt(final int slot, final T element) {
		elements[slot] = element;
		incrementSize();
		return encodeNewlyAddedIndex(slot);
	}

	@Override
	public int removeElementAndReturnIndex(final T element) {
		final int index = indexOfElement(element);
		if (index >= 0) {
			modified();
			elements[index] = REMOVED;
			decrementSize();
		}
		return index;
	}

	@Override
	public int indexOfElement(final T element) {
		final int baseSlot = slot(element);
		int currentSlot = baseSlot;
		do {
			final Object valueAtCurrentSlot = elements[currentSlot];
			if (valueAtCurrentSlot == null) {
				return -1;
			}
			if (valueAtCurrentSlot != REMOVED && valueAtCurrentSlot.equals(element)) {
				return currentSlot;
			}
			currentSlot = nextSlot(currentSlot);
		} while (currentSlot != baseSlot);
		setNeedsReIndex();
		return -1;
	}

	@Override
	@SuppressWarnings("unchecked")
	public T elementAtIndex(final int index) {
		return (T) elements[index];
	}

	private boolean isElementAt(final int index) {
		return elements[index] != null && elements[index] != REMOVED;
	}

	@Override
	public IntIterator indexIterator() {
		// Any add, remove or clear after this snapshot makes next() throw.
		final int modCount = getModificationCount();
		return new IntIterator() {
			int index = 0;

			@Override
			public boolean hasNext() {
				while (index < arraySize() && !isElementAt(index)) {
					index++;
				}
				return index < arraySize();
			}

			@Override
			public int next() {
				if (modCount != getModificationCount()) {
					throw new ConcurrentModificationException();
				}
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				return index++;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	@Override
	public Iterator<T> elementIterator() {
		return new Iterator<T>() {
			final IntIterator indexIterator = indexIterator();

			@Override
			public boolean hasNext() {
				return indexIterator.hasNext();
			}

			@Override
			public T next() {
				return elementAtIndex(indexIterator.next());
			}

			@Override
			public void remove() {
				indexIterator.remove();
			}
		};
	}

	@Override
	public void forEachElement(final ObjectProcedure<T> proc) {
		final Iterator<T> iterator = elementIterator();
		while (iterator.hasNext()) {
			proc.execute(iterator.next());
		}
	}

	@Override
	public void clear() {
		super.clear();
		for (int i = 0;i < elements.length;i++) {
			elements[i] = null;
		}
	}

	/**
	 * Hook called after the element at fromIndex moved to toIndex. This table never moves its
	 * elements, but subclasses with parallel arrays follow any move through it.
	 */
	protected void elementsSwapped(final int fromIndex, final int toIndex) {
	}
}
