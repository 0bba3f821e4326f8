/*
 * Static factory methods build standard and package collections with inferred type arguments, and
 * helper methods copy, transform, filter, split, index and invert collections. Most helpers come
 * in layers: a variant that returns a new list or map allocates it, sized from the input where a
 * size is known, then delegates to an overload that fills a caller-supplied container, often
 * through an iterator-based overload that runs the actual loop. The ToFit factories all size
 * through hashMapRequiredCapacity, and filterCollection streams through ConditionalIterator. No
 * state is kept between calls; every method is static.
 */
package com.gartaro.langutil.collections;

import com.gartaro.langutil.templates.UnaryFunction;
import com.gartaro.langutil.templates.UnaryPredicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Create collections more easily w/ generics.
 */
public class CollectionsFactory {

    /**
     * Same value java.util.HashMap uses by default; hashMapRequiredCapacity uses it as a floor,
     * and the concurrency-level factories pass it as the initial capacity.
     */
    public static final int DEFAULT_INITIAL_CAPACITY = 16;

    /**
     * Same value as the HashMap default load factor; hashMapRequiredCapacity divides by it and the
     * concurrency-level factories pass it on, so sizing and the maps built stay consistent.
     */
    public static final float DEFAULT_LOAD_FACTOR = 0.75f;

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<T>();
    }

    public static <T> ArrayList<T> newArrayList(int initialCapacity) {
        return new ArrayList<T>(initialCapacity);
    }

    public static <T> ArrayList<T> newArrayList(Collection<? extends T> c) {
        return new ArrayList<T>(c);
    }

    public static <T> LinkedList<T> newLinkedList() {
        return new LinkedList<T>();
    }

    public static <T> LinkedList<T> newLinkedList(Collection<? extends T> c) {
        return new LinkedList<T>(c);
    }

    public static <T, U> HashMap<T, U> newHashMap() {
        return new HashMap<T, U>();
    }

    public static <T, U> HashMap<T, U> newHashMap(int initialCapacity) {
        return new HashMap<T, U>(initialCapacity);
    }

    /**
     * Capacity comes from hashMapRequiredCapacity, so 12 expected entries yields an initial
     * capacity of 17.
     */
    public static <T, U> HashMap<T, U> newHashMapToFit(int size) {
        return new HashMap<T, U>(hashMapRequiredCapacity(size));
    }

    public static <T, U> HashMap<T, U> newHashMap(int initialCapacity, float loadFactor) {
        return new HashMap<T, U>(initialCapacity, loadFactor);
    }

    public static <T, U> HashMap<T, U> newHashMap(Map<? extends T, ? extends U> m) {
        return new HashMap<T, U>(m);
    }

    public static <T, U> LinkedHashMap<T, U> newLinkedHashMap() {
        return new LinkedHashMap<T, U>();
    }

    public static <T, U> LinkedHashMap<T, U> newLinkedHashMap(int initialCapacity) {
        return new LinkedHashMap<T, U>(initialCapacity);
    }

    public static <T, U> LinkedHashMap<T, U> newLinkedHashMapToFit(int size) {
        return new LinkedHashMap<T, U>(hashMapRequiredCapacity(size));
    }

    public static <T, U> ConcurrentHashMap<T, U> newConcurrentHashMap() {
        return new ConcurrentHashMap<T, U>();
    }

    public static <T, U> ConcurrentHashMap<T, U> newConcurrentHashMap(int initialCapacity) {
        return new ConcurrentHashMap<T, U>(initialCapacity);
    }

    /**
     * Capacity and load factor are fixed at the class defaults; only the concurrency level varies.
     */
    public static <T, U> ConcurrentHashMap<T, U> newConcurrentHashMapWithConcurrency(int concurrencyLevel) {
        return new ConcurrentHashMap<T, U>(DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR, concurrencyLevel);
    }

    /**
     * Parameter order is concurrency level then capacity, the reverse of the ConcurrentHashMap
     * constructor, and both are ints, so swapped arguments at a call site still compile.
     */
    public static <T, U> ConcurrentHashMap<T, U> newConcurrentHashMapWithConcurrency(int concurrencyLevel, int initialCapacity) {
        return new ConcurrentHashMap<T, U>(initialCapacity, DEFAULT_LOAD_FACTOR, concurrencyLevel);
    }

    public static <T, U> ConcurrentHashMap<T, U> newConcurrentHashMapToFit(int size) {
        return new ConcurrentHashMap<T, U>(hashMapRequiredCapacity(size));
    }
    
    public static <T> ConcurrentHashSet<T> newConcurrentHashSet() {
    	return new ConcurrentHashSet<T>();
    }
    
    public static <T, V> ConcurrentMapOfSets<T, V> newConcurrentMapOfSets() {
    	return new ConcurrentMapOfSets<T, V>();
    }

    public static <T, U> DeltaMap<T, U> newDeltaMap(Map<T, ? extends U> m) {
        return new DeltaMap<T, U>(m);
    }

    /**
     * R is bounded by U but appears nowhere in the argument, so it is inferred only from the call
     * site's target type.
     */
    public static <T, U, R extends U> DerivedTypeDeltaMap<T, U, R> newDualTypeDeltaMap(Map<T, U> m) {
        return new DerivedTypeDeltaMap<T, U, R>(m);
    }

    public static <T, U> TreeMap<T, U> newTreeMap() {
        return new TreeMap<T, U>();
    }

    public static <T, U> TreeMap<T, U> newTreeMap(Comparator<? super T> c) {
        return new TreeMap<T, U>(c);
    }

    public static <T, U> TreeMap<T, U> newTreeMap(Map<? extends T, ? extends U> m) {
        return new TreeMap<T, U>(m);
    }

    public static <T, U> TreeMap<T, U> newTreeMap(SortedMap<? extends T, ? extends U> m) {
        return new TreeMap<T, U>(m);
    }

    public static <T> HashSet<T> newHashSet() {
        return new HashSet<T>();
    }

    public static <T> HashSet<T> newHashSet(int initialCapacity) {
        return new HashSet<T>(initialCapacity);
    }

    public static <T> HashSet<T> newHashSet(int initialCapacity, float loadFactor) {
        return new HashSet<T>(initialCapacity, loadFactor);
    }

    public static <T> HashSet<T> newHashSet(Collection<? extends T> c) {
        return new HashSet<T>(c);
    }
    
    public static <T> HashSet<T> newHashSetToFit(int size) {
        return new HashSet<T>(hashMapRequiredCapacity(size));
    }    

    public static <T> TreeSet<T> newTreeSet() {
        return new TreeSet<T>();
    }

    public static <T> TreeSet<T> newTreeSet(Comparator<? super T> c) {
        return new TreeSet<T>(c);
    }

    public static <T> TreeSet<T> newTreeSet(Collection<? extends T> c) {
        return new TreeSet<T>(c);
    }

    public static <T> TreeSet<T> newTreeSet(SortedSet<? extends T> c) {
        return new TreeSet<T>(c);
    }   
    
    public static <T> BatchListIterator<T> newBatchListIterator(Iterator<T> iterator, int size) {
    	return new BatchListIterator<T>(iterator, size);
    }

    // Build up lists from iterators and enumerations
    public static <A> List<A> buildList(Iterator<A> it) {
        // The element count is unknown up front, so the list grows by linking; the iterator is
        // left exhausted.
        List<A> output = new LinkedList<A>();
        addToCollection(it, output);
        return output;
    }
    
    @SuppressWarnings("unchecked")
    public static <A> List<A> buildList(Enumeration<A> en) {
    	List<A> output = new LinkedList<A>();
    	addToCollection(en, output);
    	return output;
    }
    
    
    @SuppressWarnings("unchecked")
    public static <A> void addToCollection(Iterator<? extends A> it, Collection<? super A> output) {
    	// Elements are added in iteration order; the output decides what happens to duplicates, so
    	// a Set output collapses them.
    	while (it.hasNext()) {
    		output.add(it.next());
    	}
    }
    
    public static <A> void addToCollection(Enumeration<? extends A> en, Collection<? super A> output) {
    	while (en.hasMoreElements()) {
    		output.add(en.nextElement());
    	}
    }
    
    
    
    public static <A, B, X extends Throwable> List<B> transformCollection(Collection<? extends A> things, UnaryFunction<A, B, X> transform) throws X {
        // Presized to the input so the list never grows; output order follows the input's
        // iteration order.
        List<B> output = new ArrayList<B>(things.size());
        transformCollection(things, transform, output);
        return output;
    }

    /**
     * This is just a loop that extracts some property from an original object and adds it to an output.
     */
    public static <A, B, X extends Throwable> void transformCollection(Collection<? extends A> input, UnaryFunction<A, B, X> transform, Collection<? super B> output) throws X {
        // If transform throws X midway, elements already transformed stay in output and the
        // remaining ones are never visited.
        for (A a : input) {
            B b = transform.execute(a);
            output.add(b);
        }
    }
    
    public static <A> List<A> filterCollection(Collection<? extends A> things, UnaryPredicate<A> filter) {
    	List<A> output = newArrayList(things.size());
    	filterCollection(things, filter, output);
    	return output;
    }
    
    public static <A> void filterCollection(Collection<? extends A> input, UnaryPredicate<A> filter, Collection<? super A> output) {    	
    	// Elements for which filter returns true are kept; the wrapping iterator tests each
    	// element once, lazily, as addToCollection pulls from it.
    	addToCollection(ConditionalIterator.wrapIterator(input.iterator(), filter), output);
    }
    
    public static <A> void filterCollectionInPlace(Collection<? extends A> input, UnaryPredicate<A> filter) {
    	// Keeps elements for which filter returns true and removes the rest through the iterator,
    	// so the input's iterator must support remove, or Iterator.remove throws
    	// UnsupportedOperationException at the first rejected element; ConditionalIterator cannot
    	// serve here because its remove always throws.
    	for (Iterator<? extends A> it = input.iterator(); it.hasNext();) {
    		A a = it.next();
    		if (!filter.execute(a)) {
    			it.remove();
    		}
    	}
    }
    
    
    @SuppressWarnings("unchecked")
    public static <A> void splitCollection(Collection<A> input, UnaryPredicate<? super A> filter, Collection<? super A> trueOutput, Collection<? super A> falseOutput) {
    	// Each element goes to exactly one output; if both outputs are the same collection, the
    	// input is simply copied into it.
    	for (A a : input) {
    		if (filter.execute(a)) {
    			trueOutput.add(a);
    		} else {
    			falseOutput.add(a);
    		}
    	}
    }
    
    
    
    
    
    // Maps which index by some property

    public static <A, B, X extends Throwable> Map<B, A> buildMap(Collection<A> things, UnaryFunction<? super A, B, X> keyFunction) throws X {
        // Sized to twice the count plus one, so 10 things gives capacity 21, well above what 10
        // entries need at the default load factor.
        Map<B, A> map = newHashMap(things.size() * 2 + 1);
        buildMap(things.iterator(), keyFunction, map);
        return map;
    }

    public static <A, B, X extends Throwable> void buildMap(Collection<A> things, UnaryFunction<? super A, B, X> keyFunction, Map<? super B, ? super A> results) throws X {
        buildMap(things.iterator(), keyFunction, results);
    }

    public static <A, B, X extends Throwable> Map<B, A> buildMap(Iterator<A> things, UnaryFunction<? super A, B, X> keyFunction) throws X {
        Map<B, A> map = newHashMap();
        buildMap(things, keyFunction, map);
        return map;
    }

    public static <A, B, X extends Throwable> void buildMap(Iterator<A> things, UnaryFunction<? super A, B, X> keyFunction, Map<? super B, ? super A> results) throws X {
        while (things.hasNext()) {
            A thing = things.next();
            // When two things produce the same key, put replaces the earlier one, so the last
            // thing in iteration order wins.
            B key = keyFunction.execute(thing);
            results.put(key, thing);
        }
    }

    // Maps from pairs of key, value

    public static <A, B> Map<A, B> buildMap(Collection<Pair<A, B>> pairs) {
        Map<A, B> map = newHashMap(pairs.size() * 2 + 1);
        buildMap(pairs.iterator(), map);
        return map;
    }

    public static <A, B> Map<A, B> buildMap(Iterator<Pair<A, B>> pairs) {
        Map<A, B> map = newHashMap();
        buildMap(pairs, map);
        return map;
    }

    public static <A, B> void buildMap(Iterator<Pair<A, B>> pairs, Map<A, B> results) {
        while (pairs.hasNext()) {
            Pair<A, B> pair = pairs.next();
            // A repeated first component overwrites the earlier value, so the last pair for a key
            // wins.
            results.put(pair.getFirst(), pair.getSecond());
        }
    }

    // Maps indexing by a property to lists of values w/ that property
    
    
    
    

    public static <A, B, X extends Throwable> Map<B, List<A>> buildMapOfLists(Collection<A> things, UnaryFunction<? super A, B, X> keyFunction) throws X {
        Map<B, List<A>> map = newHashMap(things.size());
        buildMapOfLists(things.iterator(), keyFunction, map);
        return map;
    }

    public static <A, B, X extends Throwable> void buildMapOfLists(Collection<A> things, UnaryFunction<? super A, B, X> keyFunction, Map<? super B, List<A>> results) throws X {
        buildMapOfLists(things.iterator(), keyFunction, results);
    }

    public static <A, B, X extends Throwable> Map<B, List<A>> buildMapOfLists(Iterator<A> things, UnaryFunction<? super A, B, X> keyFunction) throws X {
        Map<B, List<A>> map = newHashMap();
        buildMapOfLists(things, keyFunction, map);
        return map;
    }

    public static <A, B, X extends Throwable> void buildMapOfLists(Iterator<A> things, UnaryFunction<? super A, B, X> keyFunction, Map<? super B, List<A>> results) throws X {
        while (things.hasNext()) {
            A thing = things.next();
            B key = keyFunction.execute(thing);
            // A key's list is created and stored the first time the key appears; later things with
            // the same key append to it, keeping iteration order within each list. A key mapped to
            // null in a supplied map is treated as absent and gets a fresh list.
            List<A> keyResults = results.get(key);
            if (keyResults == null) {
                keyResults = new LinkedList<A>();
                results.put(key, keyResults);
            }
            keyResults.add(thing);
        }
    }

    // Maps from keys to lists of values

    public static <A, B> Map<A, List<B>> buildMapOfLists(Collection<Pair<A, B>> pairs) {
        Map<A, List<B>> map = newHashMap(pairs.size() * 2 + 1);
        buildMapOfLists(pairs.iterator(), map);
        return map;
    }

    public static <A, B> Map<A, List<B>> buildMapOfLists(Iterator<Pair<A, B>> pairs) {
        Map<A, List<B>> map = newHashMap();
        buildMapOfLists(pairs, map);
        return map;
    }

    public static <A, B> void buildMapOfLists(Iterator<Pair<A, B>> pairs, Map<A, List<B>> output) {
        while (pairs.hasNext()) {
            Pair<A, B> pair = pairs.next();
            A key = pair.getFirst();
            B value = pair.getSecond();
            List<B> keyResults = output.get(key);
            if (keyResults == null) {
                // Pair-based grouping uses ArrayList buckets, unlike the LinkedList buckets of the
                // key-function variant.
                keyResults = newArrayList();
                output.put(key, keyResults);
            }
            keyResults.add(value);
        }
    }

    // Map keys <-> values
    
    
    
    public static <A, B> Map<B, A> reverseMap(Map<A, B> things) {
        Map<B, A> map = newHashMap(things.size() * 2 + 1);
        reverseMap(things, map);
        return map;
    }
    
    @SuppressWarnings("unchecked")
    public static <A, B> void reverseMap(Map<? extends A, ? extends B> things, Map<? super B, ? super A> results) {
        for (Map.Entry<? extends A, ? extends B> entry : things.entrySet()) {
            // Values become keys, so a value shared by several keys collapses to one entry holding
            // whichever of those keys the source's entry iteration reaches last.
            results.put(entry.getValue(), entry.getKey());
        }
    }
    
    
    
    // Create small hashsets from the given members
    public static <T> Set<T> buildSmallSet(T... members) {
        // Duplicate members collapse; Arrays.asList only views the varargs array, and HashSet
        // copies the elements out of it.
        return newHashSet(Arrays.asList(members));
    }
    
    
    
    // Capacity a hash map needs to hold the given number of entries without resizing,
    // assuming the default load factor; never less than the default initial capacity.
    public static int hashMapRequiredCapacity(int size) {
        // Example: size 100 gives 100 / 0.75 = 133.3, truncated to 133, plus one is 134; size 0
        // gives 1, which the floor raises to 16.
        return Math.max(((int) (size / DEFAULT_LOAD_FACTOR)) + 1, DEFAULT_INITIAL_CAPACITY);
    }
}
