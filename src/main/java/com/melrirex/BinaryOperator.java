package com.melrirex;

/**
 * Two-argument function whose arguments and result share one type.
 */
public interface BinaryOperator<T> extends BiFunction<T, T, T> {
	
}
