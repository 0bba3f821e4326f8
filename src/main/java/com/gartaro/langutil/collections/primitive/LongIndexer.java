/*
 * Stores distinct long values in a linear-probe table, with negative marker values in the same
 * array for free, removed and reserved slots. An element that sits in its own base slot keeps it.
 * When adding an element whose base slot holds an element from elsewhere, that occupant is moved
 * onward. The free or removed slot just before an occupied base slot can carry a "then singleton"
 * mark while only one element has that base, so lookups and removals stop without probing. Probes
 * that wrap the whole table set the re-index flag, and elementsSwapped reports moves so subclasses
 * can keep parallel arrays aligned.
 */
package com.gartaro.langutil.collections.primitive;

import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

// The values -1 to -5 are reserved as slot markers and cannot be stored as elements.

public class LongIndexer extends ElementIndexer {
	/**
	 * The markers are ordered so range checks classify them: -1 and -2 are free, -1 to -4 are free
	 * or removed, and -1 to -5 cannot be stored.
	 */
	private static final long FREE = -1l;
	private static final long FREE_THEN_SINGLETON = -2l;
	private static final long REMOVED = -3l;
	private static final long REMOVED_THEN_SINGLETON = -4l;
	private static final long RESERVED = -5;
	private static final int NUM_RESERVED_VALUES = 5;
	private final long[] values;
	private long[] reservedValueIndexes;

	LongIndexer(final FactoryOptions options) {
		super(options);
		values = new long[arraySize()];
		// Every slot starts FREE rather than the array default, because 0 is a storable element.
		for (int i = 0;i < values.length;i++) {
			values[i] = FREE;
		}
	}

	public boolean addElement(final long element) {
		// True only when the element was not already present.
		return isEncodedIndexNewlyAdded(addElementAndReturnEncodedIndex(element));
	}

	private boolean isFreeValue(final long value) {
		if (value < 0 && value >= FREE_THEN_SINGLETON) {
			return true;
		}
		return false;
	}

	private boolean isFreeOrRemovedValue(final long value) {
		if (value < 0 && value >= REMOVED_THEN_SINGLETON) {
			return true;
		}
		return false;

	}

	private boolean isSpecialValue(final long value) {
		if (value < 0 && value >= RESERVED) {
			return true;
		}
		return false;
	}

	public int addElementAndReturnEncodedIndex(final long element) {
		if (isSpecialValue(element)) {
			throw new UnsupportedOperationException();
		}
		modified();
		final int baseSlot = slot(element);
		final long valueAtBaseSlot = values[baseSlot];
		// Empty base slot: the element takes it, and a free or removed predecessor gets the
		// singleton mark because no other element has this base yet.
		if (isFreeOrRemovedValue(valueAtBaseSlot)) {
			values[baseSlot] = element;
			final int prevSlot = previousSlot(baseSlot);
			final long valueAtPrevSlot = values[prevSlot];
			// Asserts the rule that a singleton mark sits only just before an occupied slot.
			assert valueAtPrevSlot != REMOVED_THEN_SINGLETON;
			assert valueAtPrevSlot != FREE_THEN_SINGLETON;
			if (valueAtPrevSlot == FREE) {
				values[prevSlot] = FREE_THEN_SINGLETON;
			} else if (valueAtPrevSlot == REMOVED) {
				values[prevSlot] = REMOVED_THEN_SINGLETON;
			}
			incrementSize();
			return encodeNewlyAddedIndex(baseSlot);
		} else {
			final int slotOfValueAtBaseSlot = slot(valueAtBaseSlot);
			// The occupant is at home, so the new element joins the probe chain that starts at
			// baseSlot.
			if (slotOfValueAtBaseSlot == baseSlot) {
				if (valueAtBaseSlot == element) {
					return encodePreExistingIndex(baseSlot);
				} else {
					// find first free slot.
					final int prevSlot = previousSlot(baseSlot);
					final long valueAtPrevSlot = values[prevSlot];
					// A second element now shares this base slot, so the mark is dropped and later
					// lookups must probe.
					if (valueAtPrevSlot == FREE_THEN_SINGLETON) {
						values[prevSlot] = FREE;
					} else if (valueAtPrevSlot == REMOVED_THEN_SINGLETON) {
						values[prevSlot] = REMOVED;
					}
					// The first removed slot passed is reused only once the probe reaches a free
					// slot or wraps, so a duplicate further along the chain is still found first.
					int firstRemovedSlot = -1;
					int currentSlot = nextSlot(baseSlot);
					while (true) {
						final long valueAtCurrentSlot = values[currentSlot];
						// Wrapped round with no free slot: the table is flagged for a same-size
						// rebuild, and the element goes into the first removed slot seen.
						if (currentSlot == baseSlot) {
							// full
							setNeedsReIndex();
							incrementSize();
							if (firstRemovedSlot == -1) {
								throw new IllegalStateException("Expected a removed slot because there are no free slots");
							}
							values[firstRemovedSlot] = element;
							return encodeNewlyAddedIndex(firstRemovedSlot);
						}
						if (isFreeOrRemovedValue(valueAtCurrentSlot)) {
							if (isFreeValue(valueAtCurrentSlot)) {
								incrementSize();
								if (firstRemovedSlot == -1) {
									values[currentSlot] = element;
									return encodeNewlyAddedIndex(currentSlot);
								}
								values[firstRemovedSlot] = element;
								return encodeNewlyAddedIndex(firstRemovedSlot);
							}
							if (firstRemovedSlot == -1) {
								firstRemovedSlot = currentSlot;
							}
						} else if (valueAtCurrentSlot == element) {
							return encodePreExistingIndex(currentSlot);
						}
						currentSlot = nextSlot(currentSlot);
					}
				}
			} else {
				// The occupant belongs to another base slot, so the new element takes baseSlot and
				// the occupant moves to the first free or removed slot after it. For example, if
				// slot 5 holds x whose base is 4 and slot 6 is occupied, adding y with base 5 puts
				// y at 5 and x at 7.
				final int prevSlot = previousSlot(baseSlot);
				if (values[prevSlot] == FREE) {
					values[prevSlot] = FREE_THEN_SINGLETON;
				} else if (values[prevSlot] == REMOVED) {
					values[prevSlot] = REMOVED_THEN_SINGLETON;
				}
				values[baseSlot] = element;
				incrementSize();
				final int encodedIndex = encodeNewlyAddedIndex(baseSlot);
				int currentSlot = nextSlot(baseSlot);
				while (true) {
					final long valueAtCurrentSlot = values[currentSlot];
					if (isFreeOrRemovedValue(valueAtCurrentSlot)) {
						values[currentSlot] = valueAtBaseSlot;
						// Reports the displaced element's move so a subclass's parallel data
						// follows it.
						elementsSwapped(baseSlot, currentSlot);
						return encodedIndex;
					}
					currentSlot = nextSlot(currentSlot);
				}
			}
		}
	}

	@Override
	public IntIterator indexIterator() {
		// Snapshot checked in next, which throws ConcurrentModificationException after any later
		// add, remove or clear; hasNext does not check it.
		final int modCount = getModificationCount();
		return new IntIterator() {
			int index = 0;
			int lastIndex = -1;

			private void checkModCount() {
				if (modCount != LongIndexer.this.getModificationCount()) {
					throw new ConcurrentModificationException();
				}
			}

			@Override
			public boolean hasNext() {
				// Skips marker slots, so indexes come out in slot order and always name occupied
				// slots.
				while (index < LongIndexer.this.arraySize() && isFreeOrRemovedValue(values[index])) {
					index++;
				}
				if (index < LongIndexer.this.arraySize()) {
					return true;
				}
				return false;
			}

			@Override
			public int next() {
				checkModCount();
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				final int index = this.index;
				this.index++;
				lastIndex = index;
				return index;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	public LongIterator elementIterator() {
		return new LongIterator() {
			final IntIterator indexIterator = LongIndexer.this.indexIterator();

			@Override
			public boolean hasNext() {
				return indexIterator.hasNext();
			}

			@Override
			public long next() {
				// Reads the element at each occupied slot that the index iterator yields.
				return values[indexIterator.next()];
			}

			@Override
			public void remove() {
				indexIterator.remove();
			}
		};
	}

	public boolean containsElement(final long element) {
		// indexOfElement returns -1 when the element is absent.
		if (indexOfElement(element) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void clear() {
		super.clear();
		// Marks are reset along with elements; the size and modification count are handled by
		// super.clear.
		for (int i = 0;i < values.length;i++) {
			values[i] = FREE;
		}
	}

	public void forEachElement(final LongProcedure proc) {
		final LongIterator iterator = elementIterator();
		while (iterator.hasNext()) {
			proc.execute(iterator.next());
		}
	}

	public boolean removeElement(final long element) {
		if (removeElementAndReturnIndex(element) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the slot that became empty, or -1 when the element is absent.
	 */
	public int removeElementAndReturnIndex(final long element) {
		if (isSpecialValue(element)) {
			throw new UnsupportedOperationException();
		}
		modified();
		final int baseSlot = slot(element);
		final long valueAtBaseSlot = values[baseSlot];
		if (isFreeOrRemovedValue(valueAtBaseSlot)) {
			return -1;
		} else {
			final int slotOfValueAtBaseSlot = slot(valueAtBaseSlot);
			if (slotOfValueAtBaseSlot == baseSlot) {
				final int prevSlot = previousSlot(baseSlot);
				final long valueAtPrevSlot = values[prevSlot];
				if (valueAtBaseSlot == element) {
					// got it. set to REMOVED
					values[baseSlot] = REMOVED;
					// The element was the only one with this base, so the base slot and its
					// predecessor both go back to FREE.
					if (valueAtPrevSlot == FREE_THEN_SINGLETON) {
						values[prevSlot] = FREE;
						values[baseSlot] = FREE;
						decrementSize();
						return baseSlot;
					} else if (valueAtPrevSlot == REMOVED_THEN_SINGLETON) {
						// The base slot stays REMOVED unless no probe needs it.
						values[prevSlot] = REMOVED;
						convertRemovedToFree(baseSlot);
						decrementSize();
						return baseSlot;
					} else {
						// Looks for a later element with the same base slot. Moving it into
						// baseSlot keeps the chain's head at its base, and its old slot becomes
						// the emptied one.
						int currentSlot = nextSlot(baseSlot);
						while (true) {
							final long valueAtCurrentSlot = values[currentSlot];
							if (currentSlot == baseSlot) {
								// full
								setNeedsReIndex();
								convertRemovedToFree(baseSlot);
								decrementSize();
								return baseSlot;
							}
							if (isFreeOrRemovedValue(valueAtCurrentSlot)) {
								if (isFreeValue(valueAtCurrentSlot)) {
									convertRemovedToFree(baseSlot);
									decrementSize();
									return baseSlot;
								}
							} else {
								// move a later element with the same base slot back into the base slot
								if (slot(valueAtCurrentSlot) == baseSlot) {
									values[baseSlot] = valueAtCurrentSlot;
									values[currentSlot] = REMOVED;
									elementsSwapped(currentSlot, baseSlot);
									convertRemovedToFree(currentSlot);
									decrementSize();
									return currentSlot;
								}
							}
							currentSlot = nextSlot(currentSlot);
						}
					}
				} else {
					// The mark says the occupant is the only element with this base slot, so the
					// element is absent.
					if (valueAtPrevSlot == FREE_THEN_SINGLETON || valueAtPrevSlot == REMOVED_THEN_SINGLETON) {
						return -1;
					}
					int currentSlot = nextSlot(baseSlot);
					while (true) {
						final long valueAtCurrentSlot = values[currentSlot];
						if (currentSlot == baseSlot) {
							// full, stop.
							setNeedsReIndex();
							return -1;
						}
						if (isFreeOrRemovedValue(valueAtCurrentSlot)) {
							if (isFreeValue(valueAtCurrentSlot)) {
								return -1;
							}
						} else {
							if (valueAtCurrentSlot == element) {
								values[currentSlot] = REMOVED;
								decrementSize();
								convertRemovedToFree(currentSlot);
								return currentSlot;
							}
						}
						currentSlot = nextSlot(currentSlot);
					}
				}
			} else {
				// The occupant is away from its own base slot. Add always gives an element its
				// base slot by moving such an occupant, so the element is treated as absent.
				return -1;
			}
		}
	}

	/**
	 * When the slot after a removed slot is free, no probe needs to pass through it, so it becomes
	 * FREE, and so does each removed slot before it, back to an element or a free slot.
	 */
	private void convertRemovedToFree(final int removedSlot) {
		if (isFreeValue(values[nextSlot(removedSlot)])) {
			int slot = removedSlot;
			while (isFreeOrRemovedValue(values[slot]) && !isFreeValue(values[slot])) {
				values[slot] = FREE;
				slot = previousSlot(slot);
			}
		}
	}

	public int indexOfElement(final long element) {
		if (isSpecialValue(element)) {
			throw new UnsupportedOperationException();
		}
		final int baseSlot = slot(element);
		final long valueAtBaseSlot = values[baseSlot];
		// Fast path: the element sits in its base slot.
		if (valueAtBaseSlot == element) {
			return baseSlot;
		} else {
			if (isFreeOrRemovedValue(valueAtBaseSlot)) {
				return -1;
			} else {
				final int slotOfValueAtBaseSlot = slot(valueAtBaseSlot);
				if (baseSlot == slotOfValueAtBaseSlot) {
					final int prevSlot = previousSlot(baseSlot);
					if (values[prevSlot] == FREE_THEN_SINGLETON || values[prevSlot] == REMOVED_THEN_SINGLETON) {
						return -1;
					}
					int currentSlot = nextSlot(baseSlot);
					while (true) {
						final long valueAtCurrentSlot = values[currentSlot];
						if (currentSlot == baseSlot) {
							// full
							setNeedsReIndex();
							return -1;
						}
						if (isFreeOrRemovedValue(valueAtCurrentSlot)) {
							if (isFreeValue(valueAtCurrentSlot)) {
								return -1;
							}
						} else {
							if (valueAtCurrentSlot == element) {
								return currentSlot;
							}
						}
						currentSlot = nextSlot(currentSlot);
					}
				} else {
					return -1;
				}
			}
		}
	}

	public long elementAtIndex(final int index) {
		// The index must name an occupied slot, such as one from indexIterator or indexOfElement;
		// with assertions on, marker slots fail.
		assert !isSpecialValue(values[index]);
		return values[index];
	}

	protected int slot(final long element) {
		// Folds 64 bits to 32 by xoring the high half into the low half before mixing, so 1L << 32
		// and 1 both fold to 1 and share a slot.
		return rehash((int) (element ^ (element >>> 32))) & (arraySize() - 1);
	}

	/**
	 * Hook called after the element at fromIndex moved to toIndex. Subclasses with parallel arrays
	 * move their data the same way.
	 */
	protected void elementsSwapped(final int fromIndex, final int toIndex) {
	}

}
