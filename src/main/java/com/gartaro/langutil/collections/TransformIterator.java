package com.gartaro.langutil.collections;

import com.gartaro.langutil.templates.UnaryFunction;

import java.util.Iterator;

/**
 * A wrapper on an Iterator that returns a different type by applying a unary
 * function on the original iterators next(). The remove and hasNext just
 * defaults to whatever the wrapped iterator does.
 */
public class TransformIterator<A, B> implements Iterator<B>
{

    /**
     * Static factory that lets the compiler infer both type parameters from the arguments.
     */
    public static <T, U, V extends RuntimeException> TransformIterator<T, U> transform(
            Iterator<? extends T> it, UnaryFunction<T, U, V> mapper)
    {
        return new TransformIterator<T, U>(it, mapper);
    }
    
    
    private final Iterator<? extends A> iterator;
    private final UnaryFunction<A, B, ? extends RuntimeException> function;
    
    /**
     * @param iterator the wrapped iterator
     * @param function -- maps one type to another. 
     */
    public TransformIterator (Iterator<? extends A> iterator,
            UnaryFunction<A, B, ? extends RuntimeException> function)
    {
        // Both arguments are checked up front, so hasNext and next never meet a null.
        if (iterator == null)
            throw new IllegalArgumentException("iterator is null");
        if (function == null)
            throw new IllegalArgumentException("function is null");
        this.iterator = iterator;
        this.function = function;
    }

    public boolean hasNext()
    {
        return iterator.hasNext();
    }

    public B next()
    {
        // The function is applied lazily, once per element on each call. Any RuntimeException it
        // throws reaches the caller.
        return this.function.execute(iterator.next());
    }
    
    public void remove ()
    {
        iterator.remove();
    }

}
