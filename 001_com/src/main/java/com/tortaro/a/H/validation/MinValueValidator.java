/*
 * Validates a value by mapping it to an int and requiring at least minValue. A minimum of zero or
 * less accepts every value without calling the mapping function.
 */
package com.tortaro.a.H.validation;

import java.util.function.Function;

public class MinValueValidator <T> implements Validator<T> {

	private final int minValue;
	private final Function<T, Integer> valueFunction;

	public MinValueValidator(int minValue, Function<T, Integer> valueFunction) {
		this.minValue = minValue;
		this.valueFunction = valueFunction;
	}

	@Override
	public final boolean validate(T value) {
		return minValue <= 0 || valueFunction.apply(value) >= minValue;
	}

	public final int getMinValue() {
		return minValue;
	}

}
