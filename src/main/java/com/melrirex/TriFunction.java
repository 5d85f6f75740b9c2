package com.melrirex;

/**
 * Maps three arguments, possibly of different types, to one result.
 */
public interface TriFunction<F1, F2, F3, T> {
	
	T apply(F1 f1, F2 f2, F3 f3);
}
