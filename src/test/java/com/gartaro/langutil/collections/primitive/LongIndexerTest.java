/*
 * Checks LongIndexer, a set of primitive longs built for capacity 10. The tests cover add,
 * contains, remove, lookup by slot, iteration, forEachElement and clear; refusal of the values -5
 * through -1; an iterator whose next works without hasNext; a long run of adds and removes that
 * must not make the table grow; and a seeded random run compared step by step against a HashSet.
 */
package com.gartaro.langutil.collections.primitive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class LongIndexerTest {

	private static LongIndexer newIndexer() {
		return new LongIndexer(ElementIndexer.forCapacity(10));
	}

	private static Set<Long> elements(final LongIndexer indexer) {
		final Set<Long> elements = new HashSet<Long>();
		final LongIterator it = indexer.elementIterator();
		while (it.hasNext()) {
			elements.add(it.next());
		}
		return elements;
	}

	@Test
	public void addContainsRemoveIterateAndClear() {
		final LongIndexer indexer = newIndexer();
		assertTrue(indexer.addElement(0));
		assertTrue(indexer.addElement(7));
		// 1l << 32 shares its low 32 bits with 0, so this checks the two stay distinct elements.
		assertTrue(indexer.addElement(1l << 32));
		// A duplicate add reports false and leaves the size at 3.
		assertFalse(indexer.addElement(7));
		assertEquals(3, indexer.size());
		// indexOfElement gives a slot, and elementAtIndex reads the same value back from it.
		assertEquals(7, indexer.elementAtIndex(indexer.indexOfElement(7)));
		assertTrue(indexer.removeElement(0));
		// A second remove of the same value reports false, and an absent value's index is -1.
		assertFalse(indexer.removeElement(0));
		assertFalse(indexer.containsElement(0));
		assertEquals(-1, indexer.indexOfElement(0));

		final Set<Long> expected = new HashSet<Long>();
		expected.add(7l);
		expected.add(1l << 32);
		assertEquals(expected, elements(indexer));
		final Set<Long> visited = new HashSet<Long>();
		indexer.forEachElement(new LongProcedure() {
			@Override
			public void execute(final long element) {
				visited.add(element);
			}
		});
		assertEquals(expected, visited);

		indexer.clear();
		assertEquals(0, indexer.size());
		assertTrue(elements(indexer).isEmpty());
	}

	@Test
	public void markerValuesAreRefused() {
		final LongIndexer indexer = newIndexer();
		// Each value from -5 through -1 is refused with UnsupportedOperationException, while -6
		// just below them is accepted.
		for (long marker = -5;marker <= -1;marker++) {
			try {
				indexer.addElement(marker);
				fail();
			} catch (UnsupportedOperationException expected) {
			}
		}
		assertTrue(indexer.addElement(-6));
	}

	@Test
	public void iteratorFindsElementsInsideNext() {
		final LongIndexer indexer = newIndexer();
		indexer.addElement(7);
		indexer.addElement(9);
		final LongIterator it = indexer.elementIterator();
		final Set<Long> got = new HashSet<Long>();
		// next is called with no hasNext first, so next itself must find the next element.
		got.add(it.next());
		got.add(it.next());
		assertEquals(elements(indexer), got);
		assertEquals(2, got.size());
		assertFalse(it.hasNext());
		try {
			it.next();
			fail();
		} catch (NoSuchElementException expected) {
		}
	}

	@Test
	public void removalsLeaveFreeSlots() {
		final LongIndexer indexer = newIndexer();
		// Each step adds i and then removes i - 4, so at most 5 elements are live at once and 4
		// remain at the end, 1996 through 1999.
		for (long i = 0;i < 2000;i++) {
			indexer.addElement(i);
			// A lookup for an absent key must end its probe and return false.
			assertFalse(indexer.containsElement(100000 + i));
			if (i >= 4) {
				assertTrue(indexer.removeElement(i - 4));
			}
		}
		assertEquals(4, indexer.size());
		// After 2000 adds the array is still 16 long and no new instance is requested, so removals
		// must keep freeing slots.
		assertEquals(16, indexer.arraySize());
		assertNull(indexer.needsNewInstance());
	}

	@Test
	public void mixedOperationsAgreeWithHashSet() {
		// The fixed seed makes the operation sequence repeat identically on every run.
		final Random random = new Random(7);
		final LongIndexer indexer = newIndexer();
		final Set<Long> expected = new HashSet<Long>();
		for (int i = 0;i < 20000;i++) {
			final long element = random.nextInt(40);
			final int op = random.nextInt(3);
			// Adds happen only while the reference set holds fewer than 12 elements, so it never
			// grows past 12 of the 40 possible values.
			if (op == 0 && expected.size() < 12) {
				assertEquals(expected.add(element), indexer.addElement(element));
			} else if (op == 1) {
				assertEquals(expected.remove(element), indexer.removeElement(element));
			} else {
				assertEquals(expected.contains(element), indexer.containsElement(element));
			}
			// The sizes are compared after every operation, so a drift is caught at the step that
			// caused it.
			assertEquals(expected.size(), indexer.size());
		}
		assertEquals(expected, elements(indexer));
	}
}
