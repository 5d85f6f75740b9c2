package com.melrirex;

/**
 * One-argument operation run for its side effects; returns nothing.
 */
public interface Consumer<T> {
	
	void accept(final T t);
	
}
