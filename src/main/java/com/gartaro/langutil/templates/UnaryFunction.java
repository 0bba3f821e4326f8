package com.gartaro.langutil.templates;

/**
 * A function of one argument that may throw a checked exception of type X.
 */
public interface UnaryFunction<A, B, X extends Throwable> {

    B execute(A a) throws X;
}
