/*
 * Chains several iterators into one, giving every element of each in turn before moving on to the
 * next one. hasNext skips null or exhausted iterators, and next records which iterator gave the
 * element so that remove is sent to it. The collection of iterators is copied when the object is
 * built, so later changes to that collection are not seen.
 */
package com.gartaro.langutil.collections;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class MultiIterator<A> implements Iterator<A>
{

    public static <T> MultiIterator<T> combineIterators(
            Collection<Iterator<? extends T>> iterators)
    {
        return new MultiIterator<T>(iterators);
    }

    public static <T> MultiIterator<T> combineIterators(Iterator<? extends T>... iterators)
    {
        // The varargs array is wrapped with Arrays.asList and handed to the collection form.
        return MultiIterator.combineIterators(Arrays.asList(iterators));
    }

    private Iterator<Iterator<? extends A>> iteratorCollectionIterator;
    
    private Iterator<? extends A> currentIterator;

    // the iterator that gave the last element, which remove acts on
    private Iterator<? extends A> lastIterator;
    
    /**
     * Null or empty input gives an iterator whose hasNext is false at once; otherwise the first
     * iterator, which may be null, becomes the current one.
     */
    public MultiIterator (Collection<Iterator<? extends A>> iteratorCollection)
    {
        if (iteratorCollection == null || iteratorCollection.isEmpty())
        {
            List<Iterator<? extends A>> empty = Collections.emptyList();
            iteratorCollectionIterator = empty.iterator();
            currentIterator = Collections.<A>emptyList().iterator();
        }
        else
        {
            // iterate over a copy of the given collection
            iteratorCollectionIterator = (new LinkedList<Iterator<? extends A>>(
                    iteratorCollection)).iterator();
            currentIterator = iteratorCollectionIterator.next();
        }
        lastIterator = currentIterator;
    }

    
    public boolean hasNext()
    {
        //if the current iterators has more
        if (currentIterator != null && currentIterator.hasNext())
            return true;
        
        //advance past null or exhausted iterators until one has elements
        do 
        {
            // For example, with [empty, null, iterator over 1 and 2], the loop steps past the null
            // and stops on the third iterator, then returns true.
            if (iteratorCollectionIterator.hasNext())
                currentIterator = iteratorCollectionIterator.next();
            else
                return false;
        } while (
            currentIterator == null || !currentIterator.hasNext());
        
        return true;
    }

    public A next()
    {
        if (!hasNext()) throw new NoSuchElementException();
        // Saved before the element is taken, so a later hasNext that moves currentIterator on does
        // not change which iterator remove acts on.
        lastIterator = currentIterator;
        return currentIterator.next();
    }

    public void remove()
    {
        lastIterator.remove();
    }

}
