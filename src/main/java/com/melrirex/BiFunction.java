package com.melrirex;

/**
 * Maps two arguments, possibly of different types, to one result.
 */
public interface BiFunction<F1, F2, T> {
	
	T apply(F1 f1, F2 f2);
}
