/*
 * Checks the primitive-package hash set and object-to-object hash map against java.util
 * collections. Each test fills a structure, checks add or put results for new and existing
 * entries, removes an entry, then compares size, lookups and iteration with a HashSet or HashMap.
 * The last test runs a seeded random mix of put, remove and get, and requires every result and the
 * size to match HashMap after each step.
 */
package com.gartaro.langutil.collections.primitive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.junit.Test;

public class ObjectHashStructuresTest {

	@Test
	public void objectHashSetAcrossGrowth() {
		final ObjectHashSet<String> set = new ObjectHashSet<String>();
		final Set<String> expected = new HashSet<String>();
		for (int i = 0;i < 40;i++) {
			// add returns true for each new element, while adding a duplicate or removing an
			// absent element returns false.
			assertTrue(set.add("e" + i));
			expected.add("e" + i);
		}
		assertFalse(set.add("e3"));
		assertTrue(set.remove("e3"));
		assertFalse(set.remove("e3"));
		expected.remove("e3");
		assertFalse(set.contains("e3"));
		assertTrue(set.contains("e39"));
		// The 40 added elements minus the removed "e3" leave 39.
		assertEquals(39, set.size());

		final Set<String> iterated = new HashSet<String>();
		// The Iterable loop and forEach must each visit exactly the remaining elements.
		for (final String s : set) {
			iterated.add(s);
		}
		assertEquals(expected, iterated);
		final Set<String> visited = new HashSet<String>();
		set.forEach(new ObjectProcedure<String>() {
			@Override
			public void execute(final String element) {
				visited.add(element);
			}
		});
		assertEquals(expected, visited);
	}

	@Test
	public void objectObjectHashMapAcrossGrowth() {
		final ObjectObjectHashMap<String, Integer> map = new ObjectObjectHashMap<String, Integer>();
		assertTrue(map.isEmpty());
		final Map<String, Integer> more = new HashMap<String, Integer>();
		for (int i = 0;i < 30;i++) {
			assertNull(map.put("k" + i, i));
			more.put("m" + i, i);
		}
		// put on an existing key returns the previous value, 5, and replaces it.
		assertEquals(Integer.valueOf(5), map.put("k5", 50));
		assertEquals(Integer.valueOf(50), map.get("k5"));
		assertEquals(Integer.valueOf(7), map.remove("k7"));
		assertNull(map.remove("k7"));
		assertFalse(map.containsKey("k7"));
		map.putAll(more);
		// The 30 "k" keys minus "k7" leave 29, and putAll adds 30 "m" keys, giving 59.
		assertEquals(59, map.size());
		assertEquals(Integer.valueOf(29), map.get("m29"));
		assertTrue(map.keySet().contains("k29"));
		assertEquals(59, map.keySet().size());
		map.clear();
		assertTrue(map.isEmpty());
		assertNull(map.get("k1"));
		// After clear, the key view must also yield nothing.
		assertFalse(map.keySet().iterator().hasNext());
	}

	@Test
	public void capacityConstructorAndEqualHashCodes() {
		final ObjectObjectHashMap<String, Integer> map = new ObjectObjectHashMap<String, Integer>(100);
		for (int i = 0;i < 100;i++) {
			map.put("k" + i, i);
		}
		for (int i = 0;i < 100;i++) {
			assertEquals(Integer.valueOf(i), map.get("k" + i));
		}
		// These two strings share a hash code, so removing "Aa" must leave "BB" reachable.
		assertEquals("Aa".hashCode(), "BB".hashCode());
		map.put("Aa", 1);
		map.put("BB", 2);
		assertEquals(Integer.valueOf(1), map.remove("Aa"));
		assertEquals(Integer.valueOf(2), map.get("BB"));
		assertFalse(map.containsKey("Aa"));
	}

	@Test
	public void mixedOperationsAgreeWithHashMap() {
		// The fixed seed makes the operation sequence repeatable.
		final Random random = new Random(42);
		final ObjectObjectHashMap<String, Integer> map = new ObjectObjectHashMap<String, Integer>(5);
		final Map<String, Integer> expected = new HashMap<String, Integer>();
		for (int i = 0;i < 20000;i++) {
			final String key = "k" + random.nextInt(200);
			switch (random.nextInt(3)) {
			case 0:
				assertEquals(expected.put(key, i), map.put(key, i));
				break;
			case 1:
				assertEquals(expected.remove(key), map.remove(key));
				break;
			default:
				assertEquals(expected.get(key), map.get(key));
			}
			// Checking size after every step catches a miscount at the operation that causes it.
			assertEquals(expected.size(), map.size());
		}
		assertEquals(expected.keySet(), map.keySet());
	}
}
