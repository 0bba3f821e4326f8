/*
 * A Map whose keys live in an ObjectIndexer and whose values sit in a parallel array at the same
 * slot indexes. put and remove turn the slot the indexer returns into a value read or write. The
 * indexer's elementsSwapped hook mirrors key moves onto the value array, and indexerChanged
 * rebuilds the array when the indexer is replaced. containsValue, values and entrySet throw
 * UnsupportedOperationException.
 */
package com.gartaro.langutil.collections.primitive;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ObjectObjectHashMap<K, V> extends IndexedHashStructure<ObjectIndexer<K>> implements Map<K, V> {
	/**
	 * Indexed by the indexer's slots, with its length kept equal to the indexer's arraySize.
	 */
	private Object[] values;

	public ObjectObjectHashMap() {
		initValues();
	}

	public ObjectObjectHashMap(final int capacity) {
		super(capacity);
		initValues();
	}

	@Override
	public V get(final Object key) {
		// Unchecked cast: under erasure no type check happens here, and a key of another type goes
		// straight to the indexer lookup.
		final int index = getIndexer().indexOfElement((K) key);
		if (index >= 0) {
			return (V) values[index];
		}
		return null;
	}

	@Override
	public V put(final K key, final V value) {
		final int encodedIndex = getIndexer().addElementAndReturnEncodedIndex(key);
		final int index = ElementIndexer.decodeIndex(encodedIndex);
		V rc;
		// If the key already sits at slot 3, the index arrives as -4, decodes to 3, and the old
		// value there is returned; a new key returns null.
		if (ElementIndexer.isEncodedIndexPreExisting(encodedIndex)) {
			rc = (V) values[index];
		} else {
			rc = null;
		}
		// The value is written before checkResize, so a resize carries it along with its key.
		values[index] = value;
		checkResize();
		return rc;
	}

	@Override
	public V remove(final Object key) {
		// The value is read from the returned slot before checkResize can replace the array.
		final int index = getIndexer().removeElementAndReturnIndex((K) key);
		V rc;
		if (index >= 0) {
			rc = (V) values[index];
		} else {
			rc = null;
		}
		checkResize();
		return rc;
	}

	@Override
	public boolean isEmpty() {
		if (size() == 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean containsKey(final Object key) {
		return getIndexer().containsElement((K) key);
	}

	@Override
	public boolean containsValue(final Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void putAll(final Map<? extends K, ? extends V> m) {
		if (m == null) {
			return;
		}
		for (final Entry<? extends K, ? extends V> entry : m.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public Set<K> keySet() {
		return new AbstractSet<K>() {

			@Override
			public Iterator<K> iterator() {
				// AbstractSet supplies the rest of this read-only view; its add throws
				// UnsupportedOperationException.
				return getIndexer().iterator();
			}

			@Override
			public int size() {
				return getIndexer().size();
			}

		};
	}

	@Override
	public Collection<V> values() {
		throw new UnsupportedOperationException();
	}

	@Override
	public Set<Entry<K, V>> entrySet() {
		throw new UnsupportedOperationException();
	}

	@Override
	protected void indexerChanged(final ObjectIndexer<K> oldIndexer, final ObjectIndexer<K> newIndexer) {
		final Object[] oldValues = values;
		// Each occupied old slot's key is re-added to the new indexer, and its value is stored at
		// the slot that key now gets.
		values = new Object[newIndexer.arraySize()];
		final IntIterator it = oldIndexer.indexIterator();
		while (it.hasNext()) {
			final int oldIndex = it.next();
			final K key = oldIndexer.elementAtIndex(oldIndex);
			final Object value = oldValues[oldIndex];
			final int newEncodedIndex = newIndexer.addElementAndReturnEncodedIndex(key);
			final int newIndex = ElementIndexer.decodeIndex(newEncodedIndex);
			values[newIndex] = value;
		}
	}

	private void initValues() {
		values = new Object[getIndexer().arraySize()];
	}

	@Override
	protected ObjectIndexer<K> createIndexer(final ElementIndexer.FactoryOptions options) {
		// Forwards the indexer's move notifications so each value follows its key.
		return new ObjectWithFastHashCodeIndexer<K>(options) {
			@Override
			protected void elementsSwapped(final int fromIndex, final int toIndex) {
				super.elementsSwapped(fromIndex, toIndex);
				ObjectObjectHashMap.this.elementsSwapped(fromIndex, toIndex);
			}

		};
	}

	protected void elementsSwapped(final int fromIndex, final int toIndex) {
		// Copies the value along with its key; the source slot keeps its old reference.
		values[toIndex] = values[fromIndex];
	}
}
