/*
 * Generic two-argument callback that consumes a pair of values and returns nothing.
 */
package com.tortaro;

public interface PairConsumer<T, U> {
	void accept(T t, U u);
}
