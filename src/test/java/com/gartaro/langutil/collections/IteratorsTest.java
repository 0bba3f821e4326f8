/*
 * Checks three iterator wrappers against short lists. ConditionalIterator must skip rejected
 * elements and tolerate repeated hasNext calls; MultiIterator must chain sources in order,
 * skipping null and empty ones, and remove must act on the source that gave the last element;
 * TransformIterator must map each element and reject a null iterator or function at construction.
 */
package com.gartaro.langutil.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gartaro.langutil.templates.UnaryFunction;
import com.gartaro.langutil.templates.UnaryPredicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.junit.Test;

public class IteratorsTest {

    @Test
    public void conditionalIteratorSkipsRejectedElements() {
        // The predicate rejects empty strings, so only "a" and "b" should come out.
        Iterator<String> it = ConditionalIterator.wrapIterator(Arrays.asList("a", "", "b", "").iterator(),
                new UnaryPredicate<String>() {
                    public boolean execute(String s) {
                        return !s.isEmpty();
                    }
                });
        assertTrue(it.hasNext());
        // A second hasNext must not consume or skip an element.
        assertTrue(it.hasNext());
        assertEquals("a", it.next());
        assertEquals("b", it.next());
        // The trailing "" is rejected, so the iterator is exhausted after "b" and next throws
        // NoSuchElementException.
        assertFalse(it.hasNext());
        try {
            it.next();
            fail();
        } catch (NoSuchElementException expected) {
        }
    }

    @Test
    public void multiIteratorChainsAndSkipsNullAndEmpty() {
        // Null entries and empty iterators are skipped, leaving 1, 2 and 3 in order.
        Iterator<Integer> it = MultiIterator.combineIterators(Collections.<Integer>emptyList().iterator(),
                null, Arrays.asList(1, 2).iterator(), null, Collections.<Integer>emptyList().iterator(),
                Arrays.asList(3).iterator());
        assertEquals(Arrays.asList(1, 2, 3), CollectionsFactory.buildList(it));
        assertFalse(MultiIterator.combineIterators().hasNext());

        // remove after hasNext moved on acts on the source that gave the element
        List<Integer> first = new ArrayList<Integer>(Arrays.asList(1));
        List<Integer> second = new ArrayList<Integer>(Arrays.asList(2));
        it = MultiIterator.combineIterators(first.iterator(), second.iterator());
        it.next();
        // hasNext may move on to the second source, yet the remove that follows must still take 1
        // out of first.
        assertTrue(it.hasNext());
        it.remove();
        assertEquals(Arrays.asList(), first);
        assertEquals(Arrays.asList(2), second);
    }

    @Test
    public void transformIteratorMapsAndRefusesNulls() {
        UnaryFunction<String, Integer, RuntimeException> length = new UnaryFunction<String, Integer, RuntimeException>() {
            public Integer execute(String s) {
                return s.length();
            }
        };
        // "a" and "abc" map to 1 and 3.
        assertEquals(Arrays.asList(1, 3), CollectionsFactory.buildList(TransformIterator.transform(Arrays.asList("a", "abc").iterator(), length)));
        try {
            // Passing a null iterator or a null function throws IllegalArgumentException.
            new TransformIterator<String, Integer>(null, length);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            new TransformIterator<String, Integer>(Arrays.asList("a").iterator(), null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
