/*
 * Callback run once per long element, as forEachElement uses it.
 */
package com.gartaro.langutil.collections.primitive;

public interface LongProcedure {

	void execute(long element);
}
