/*
 * Boolean test of one argument, used to filter or split elements.
 */
package com.gartaro.langutil.templates;

public interface UnaryPredicate<A> {

    boolean execute(A a);
}
