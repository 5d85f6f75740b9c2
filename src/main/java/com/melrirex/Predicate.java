package com.melrirex;

/**
 * Boolean test on a single value, as used by Optional.filter.
 */
public interface Predicate<T> {
	
	boolean test(final T t);
	
}
