/*
 * A one-method function type used for the per-page meeting callbacks.
 */
package com.tortaro.anywherepad.utils.meetings.fetch;

@FunctionalInterface
public interface Callback<T, R> {

	R apply(T t);

}
