/*
 * Callback run once per element, as forEachElement passes it.
 */
package com.gartaro.langutil.collections.primitive;

public interface ObjectProcedure<T> {

	void execute(T element);
}
