package com.melrirex;

/**
 * Two-argument operation run for its side effects; returns nothing.
 */
public interface BiConsumer<F1, F2> {
	
	void accept(final F1 f1, final F2 f2);
}
