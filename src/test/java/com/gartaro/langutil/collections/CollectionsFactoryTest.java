/*
 * Checks the CollectionsFactory helpers against small fixed inputs: transforming, filtering and
 * splitting collections, building maps keyed by a function or from pairs, grouping into lists,
 * reversing a map, small sets and lists from enumerations, the hash-map capacity helper, the
 * concurrent set and map of sets, and batch iteration. Two shared functions drive most cases:
 * LENGTH maps a string to its length and EVEN keeps even integers. Each test builds its own
 * inputs, so tests do not depend on each other's order.
 */
package com.gartaro.langutil.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gartaro.langutil.templates.UnaryFunction;
import com.gartaro.langutil.templates.UnaryPredicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

public class CollectionsFactoryTest {

    /**
     * Declares RuntimeException as its exception type, so helpers calling it need no try block in
     * these tests.
     */
    private static final UnaryFunction<String, Integer, RuntimeException> LENGTH =
            new UnaryFunction<String, Integer, RuntimeException>() {
                public Integer execute(String s) {
                    return s.length();
                }
            };

    private static final UnaryPredicate<Integer> EVEN = new UnaryPredicate<Integer>() {
        public boolean execute(Integer i) {
            return i % 2 == 0;
        }
    };

    @Test
    public void transformCollectionMapsEachElementInOrder() {
        // "a", "bbb" and "cc" have lengths 1, 3 and 2, and the result keeps the input order.
        assertEquals(Arrays.asList(1, 3, 2), CollectionsFactory.transformCollection(Arrays.asList("a", "bbb", "cc"), LENGTH));
    }

    @Test
    public void filterAndSplitKeepOrder() {
        List<Integer> numbers = Arrays.asList(1, 2, 3, 4, 5, 6);
        assertEquals(Arrays.asList(2, 4, 6), CollectionsFactory.filterCollection(numbers, EVEN));

        // A mutable copy is needed because the fixed-size list from Arrays.asList cannot drop
        // elements in place.
        List<Integer> inPlace = new ArrayList<Integer>(numbers);
        CollectionsFactory.filterCollectionInPlace(inPlace, EVEN);
        assertEquals(Arrays.asList(2, 4, 6), inPlace);

        List<Integer> evens = new ArrayList<Integer>();
        List<Integer> odds = new ArrayList<Integer>();
        // Each element goes to evens when EVEN holds and to odds otherwise, both lists appended in
        // input order.
        CollectionsFactory.splitCollection(numbers, EVEN, evens, odds);
        assertEquals(Arrays.asList(2, 4, 6), evens);
        assertEquals(Arrays.asList(1, 3, 5), odds);
    }

    @Test
    public void buildMapByKeyAndFromPairsLaterDuplicateWins() {
        // "a" and "c" share length 1, so the later "c" wins and only 2 keys remain.
        Map<Integer, String> byLength = CollectionsFactory.buildMap(Arrays.asList("a", "bb", "c"), LENGTH);
        assertEquals(2, byLength.size());
        assertEquals("c", byLength.get(1));
        assertEquals("bb", byLength.get(2));

        List<Pair<String, Integer>> pairs = Arrays.asList(new Pair<String, Integer>("x", 1),
                new Pair<String, Integer>("y", 2), new Pair<String, Integer>("x", 3));
        // The pair ("x", 3) comes after ("x", 1), so x ends at 3 and y keeps 2.
        Map<String, Integer> fromPairs = CollectionsFactory.buildMap(pairs);
        assertEquals(2, fromPairs.size());
        assertEquals(Integer.valueOf(3), fromPairs.get("x"));
    }

    @Test
    public void buildMapOfListsGroupsInOrder() {
        // Length 1 collects a, c and e, length 2 collects bb and dd, each list in input order.
        Map<Integer, List<String>> byLength = CollectionsFactory.buildMapOfLists(Arrays.asList("a", "bb", "c", "dd", "e"), LENGTH);
        assertEquals(Arrays.asList("a", "c", "e"), byLength.get(1));
        assertEquals(Arrays.asList("bb", "dd"), byLength.get(2));

        List<Pair<String, Integer>> pairs = Arrays.asList(new Pair<String, Integer>("x", 1),
                new Pair<String, Integer>("y", 2), new Pair<String, Integer>("x", 3));
        // Pairs are grouped by their first value and their second values collected, so x gets 1
        // and 3 in that order.
        Map<String, List<Integer>> fromPairs = CollectionsFactory.buildMapOfLists(pairs);
        assertEquals(Arrays.asList(1, 3), fromPairs.get("x"));
        assertEquals(Arrays.asList(2), fromPairs.get("y"));
    }

    @Test
    public void reverseMapSmallSetAndListFromEnumeration() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("one", 1);
        map.put("two", 2);
        // The values 1 and 2 are distinct, so the reversed map keeps both entries.
        Map<Integer, String> reversed = CollectionsFactory.reverseMap(map);
        assertEquals(2, reversed.size());
        assertEquals("two", reversed.get(2));

        // The duplicate "a" collapses into one element, and calling with no arguments gives an
        // empty set.
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), CollectionsFactory.buildSmallSet("a", "b", "a"));
        assertTrue(CollectionsFactory.buildSmallSet().isEmpty());

        Vector<String> vector = new Vector<String>(Arrays.asList("p", "q"));
        // Vector.elements() supplies an Enumeration, which buildList reads front to back.
        assertEquals(Arrays.asList("p", "q"), CollectionsFactory.buildList(vector.elements()));
    }

    @Test
    public void hashMapRequiredCapacityHasAFloorOf16() {
        // The result never drops below 16, even for 0 or a negative count, while 12 asks for 17.
        assertEquals(16, CollectionsFactory.hashMapRequiredCapacity(0));
        assertEquals(16, CollectionsFactory.hashMapRequiredCapacity(-5));
        assertEquals(17, CollectionsFactory.hashMapRequiredCapacity(12));
    }

    @Test
    public void concurrentHashSetAndMapOfSets() {
        ConcurrentHashSet<String> set = CollectionsFactory.newConcurrentHashSet();
        assertTrue(set.add("a"));
        // A second add of the same element reports false because it is already present.
        assertFalse(set.add("a"));
        assertTrue(set.contains("a"));
        assertTrue(set.remove("a"));
        assertFalse(set.contains("a"));
        assertTrue(set.isEmpty());

        ConcurrentMapOfSets<String, Integer> groups = CollectionsFactory.newConcurrentMapOfSets();
        assertTrue(groups.add("odd", 1));
        assertTrue(groups.add("odd", 3));
        // Adding 1 to "odd" again reports false; the set for a key is created on its first add.
        assertFalse(groups.add("odd", 1));
        assertTrue(groups.add("even", 2));
        assertEquals(new HashSet<Integer>(Arrays.asList(1, 3)), groups.get("odd"));
        assertEquals(Collections.singleton(2), groups.get("even"));
    }

    @Test
    public void batchListIteratorSplitsIntoBatches() {
        // Seven elements in batches of 3 give [1, 2, 3], [4, 5, 6] and a shorter last batch [7].
        Iterator<List<Integer>> batches = CollectionsFactory.newBatchListIterator(Arrays.asList(1, 2, 3, 4, 5, 6, 7).iterator(), 3);
        List<List<Integer>> all = new ArrayList<List<Integer>>();
        while (batches.hasNext()) {
            all.add(batches.next());
        }
        assertEquals(Arrays.asList(Arrays.asList(1, 2, 3), Arrays.asList(4, 5, 6), Arrays.asList(7)), all);
    }

    @Test(expected = IllegalArgumentException.class)
    public void batchListIteratorRefusesSizeZero() {
        // BatchListIterator's constructor rejects any size below 1.
        CollectionsFactory.newBatchListIterator(Arrays.asList(1).iterator(), 0);
    }
}
