package com.melrirex;

/**
 * Produces a value with no input; Optional.orElseThrow calls it only when absent.
 */
public interface Supplier<T> {
	
	T get();
}
