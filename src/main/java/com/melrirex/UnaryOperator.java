package com.melrirex;

/**
 * Function whose argument and result share one type.
 */
public interface UnaryOperator<T> extends Function<T, T> {
  
}
