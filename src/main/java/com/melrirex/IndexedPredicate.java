package com.melrirex;

/**
 * Predicate that also receives an int index alongside the value.
 */
public interface IndexedPredicate<T> {
	
	boolean test(final int index, final T t);
}
