package com.melrirex;

/**
 * Maps one value of type F to a result of type T.
 */
public interface Function<F, T> {
	
	T apply(final F f);
	
}
