/*
 * Supplier-style functional interface whose single get method may throw InterruptedException.
 */
package com.tortaro.a.H.function;

@FunctionalInterface
public interface ThrowingSupplier<T> {
	T get() throws InterruptedException;
}
