package com.melrirex;

import java.util.List;

/**
 * Converts a value to a String and can also return it as a list of strings.
 */
public interface StringListFunction<T> extends Function<T, String> {
	
	List<String> toParts(final T what);
}
