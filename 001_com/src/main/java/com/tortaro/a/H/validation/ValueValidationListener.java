package com.tortaro.a.H.validation;

/**
 * Callback for {@link Validator}s.
 *
 * @param <T> the data type of the object to be validated
 */
public interface ValueValidationListener <T> {

	/**
	 * Receive the result of validation.
	 *
	 * @param value the value to be validated
	 * @param passed true if the value is valid
	 */
	void onValidate(T value, boolean passed);
}
