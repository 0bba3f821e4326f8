/*
 * Bookkeeping for open-addressed hash indexes whose slot arrays wrap with a mask, so their length
 * must be a power of two. It sizes the slot array from factory options and counts elements. It
 * keeps a modification counter that iterators compare against, and a re-index flag.
 * needsNewInstance turns the size and that flag into options for a replacement indexer. Encoded
 * indexes carry a slot and whether an add was new in one int: non-negative means newly added, and
 * a negative value holds slot i as -1 - i.
 */
package com.gartaro.langutil.collections.primitive;

public abstract class ElementIndexer {
	/**
	 * Length of the slot array; a power of two when built from a capacity, which the masking in
	 * nextSlot and previousSlot relies on.
	 */
	private final int arraySize;
	/**
	 * Element count above which needsNewInstance asks for a doubled array.
	 */
	private final int maxSize;
	private int size;
	private int modCount;
	/**
	 * Set when a probe wrapped round the whole array; this instance never clears it, it only makes
	 * needsNewInstance request a same-size replacement.
	 */
	private boolean needsReIndex;
	private static final float LOAD_FACTOR = 0.7f;
	private static final int MIN_ARRAY_SIZE = 16;

	public interface FactoryOptions {
	}

	private interface CapacityFactoryOptions extends FactoryOptions {
		int capacity();
	}

	public static FactoryOptions forCapacity(final int capacity) {
		return new CapacityFactoryOptions() {
			@Override
			public int capacity() {
				return capacity;
			}
		};
	}

	private interface ArraySizeFactoryOptions extends FactoryOptions {
		int arraySize();
	}

	/**
	 * Used only by needsNewInstance, so it receives either the current array size or double it.
	 */
	private static FactoryOptions forArraySize(final int arraySize) {
		return new ArraySizeFactoryOptions() {
			@Override
			public int arraySize() {
				return arraySize;
			}
		};
	}

	protected ElementIndexer(final FactoryOptions options) {
		if (options instanceof CapacityFactoryOptions) {
			// Capacity 5 gives 5 / 0.7 = 7, which is raised to the minimum of 16. maxSize is then
			// ceil(16 * 0.7) = 12. Larger sizes are rounded up to a power of two, as slot masking
			// needs: capacity 100 gives 142, so 256.
			final int minArraySize = (int) (((CapacityFactoryOptions) options).capacity() / LOAD_FACTOR);
			// Subtracting one keeps an exact power of two: capacity 90 gives 128, and 127's top
			// bit 64 shifted left is 128 again rather than 256.
			this.arraySize = Math.max(MIN_ARRAY_SIZE, Integer.highestOneBit(minArraySize - 1) << 1);
		} else if (options instanceof ArraySizeFactoryOptions) {
			this.arraySize = ((ArraySizeFactoryOptions) options).arraySize();
		} else {
			// Only the two option kinds made by forCapacity and forArraySize are accepted.
			throw new IllegalStateException();
		}
		// Rounded up: an array of 256 gives 179.2, so maxSize is 180.
		maxSize = (int) Math.ceil(arraySize * LOAD_FACTOR);
	}

	public int size() {
		return size;
	}

	protected void incrementSize() {
		size++;
	}

	protected void decrementSize() {
		size--;
	}

	/**
	 * Returns null when no rebuild is needed; growth is checked first, so a table that is both
	 * over full and flagged is doubled.
	 */
	public FactoryOptions needsNewInstance() {
		if (size > maxSize) {
			return forArraySize(arraySize * 2);
		} else if (needsReIndex) {
			return forArraySize(arraySize);
		}
		return null;
	}

	public void clear() {
		modified();
		size = 0;
	}

	public int arraySize() {
		return arraySize;
	}

	// Mixes the bits of a hash code so that the low bits used for slot selection are well spread.
	protected int rehash(int h) {
		h += h << 15 ^ 0xffffcd7d;
		h ^= h >>> 10;
		h += h << 3;
		h ^= h >>> 6;
		h += (h << 2) + (h << 14);
		return h ^ h >>> 16;
	}

	public abstract IntIterator indexIterator();

	public static boolean isEncodedIndexNewlyAdded(final int encodedIndex) {
		if (encodedIndex >= 0) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isEncodedIndexPreExisting(final int encodedIndex) {
		if (encodedIndex < 0) {
			return true;
		} else {
			return false;
		}
	}

	public static int decodeIndex(final int encodedIndex) {
		// Inverts encodePreExistingIndex: slot 5 encodes to -6, and -1 - (-6) gives 5 back; slot 0
		// encodes to -1, so every slot has a distinct negative form.
		return encodedIndex >= 0 ? encodedIndex : -1 - encodedIndex;
	}

	public static int encodeNewlyAddedIndex(final int index) {
		return index;
	}

	public static int encodePreExistingIndex(final int index) {
		return -1 - index;
	}

	public void modified() {
		// Add, remove and clear call this before changing anything, so iterators see even a call
		// that leaves the contents unchanged.
		modCount++;
	}

	public int getModificationCount() {
		return modCount;
	}

	protected final int nextSlot(final int slot) {
		// Wraps at the ends: with 16 slots, nextSlot(15) is 0 and previousSlot(0) is 15.
		return (slot + 1) & (arraySize() - 1);
	}

	protected final int previousSlot(final int slot) {
		return (slot - 1) & (arraySize() - 1);
	}

	public void setNeedsReIndex() {
		needsReIndex = true;
	}

}
