package com.gartaro.langutil.collections.primitive;

/**
 * Base of the hash structures: holds their indexer and replaces it when it asks to be rebuilt.
 */
public abstract class IndexedHashStructure<I extends ElementIndexer> {
	private static final int DEFAULT_CAPACITY = 10;
	private I indexer;

	protected IndexedHashStructure() {
		this(DEFAULT_CAPACITY);
	}

	protected IndexedHashStructure(final int capacity) {
		indexer = createIndexer(ElementIndexer.forCapacity(capacity));
	}

	protected I getIndexer() {
		return indexer;
	}

	/**
	 * Called after each change: when the indexer asks for a new instance, one is built, the
	 * subclass moves its data over in indexerChanged, and the new indexer is used from then on.
	 */
	protected void checkResize() {
		final ElementIndexer.FactoryOptions options = indexer.needsNewInstance();
		if (options != null) {
			final I newIndexer = createIndexer(options);
			indexerChanged(indexer, newIndexer);
			indexer = newIndexer;
		}
	}

	protected abstract I createIndexer(ElementIndexer.FactoryOptions options);

	protected abstract void indexerChanged(I oldIndexer, I newIndexer);

	public int size() {
		return indexer.size();
	}

	public void clear() {
		indexer.clear();
	}
}
