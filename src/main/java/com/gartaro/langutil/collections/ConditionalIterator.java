/*
 * Wraps an iterator so that only elements passing a predicate are returned: hasNext reads ahead
 * and buffers the first accepted element, and next hands it out and clears the buffer. Rejected
 * elements are consumed from the wrapped iterator and dropped.
 */
package com.gartaro.langutil.collections;

import com.gartaro.langutil.templates.UnaryPredicate;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Wrap an iterator such that only elements accepted by the predicate appear and all others
 * are summarily ignored.
 */
public class ConditionalIterator<A> implements Iterator<A> {
	
	private Iterator<? extends A> it;
	private UnaryPredicate<? super A> predicate;
	private A next;
	/**
	 * Marks whether next holds a buffered element; it is kept separate from next so that an
	 * accepted null element is still returned.
	 */
	private boolean loaded = false;
	
	public ConditionalIterator(Iterator<? extends A> it, UnaryPredicate<? super A> predicate) {
		this.it= it;
		this.predicate = predicate;
	}
	
	public static <T> ConditionalIterator<T> wrapIterator(Iterator<? extends T> it, UnaryPredicate<? super T> predicate) {
		return new ConditionalIterator<T>(it, predicate);
	}
	

	@Override
	public boolean hasNext() {
		// Repeated hasNext calls return true without advancing once an element is buffered.
		if (!loaded) {
			while (it.hasNext()) {
				A a = it.next();
				if (predicate.execute(a)) {
					next = a;
					loaded = true;
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}

	@Override
	public A next() {
		// Going through hasNext loads an element even when the caller skipped hasNext; clearing
		// the flag makes the following call advance the wrapped iterator.
		if (hasNext()) {
			A a = next;
			next = null;
			loaded = false;
			return a;
		} else {
			throw new NoSuchElementException("ConditionalIterator");
		}
	}

	/**
	 * Removal is not supported.
	 */
	@Override
	public void remove() {
		throw new UnsupportedOperationException("ConditionalIterator does not support remove()");
	}

}
