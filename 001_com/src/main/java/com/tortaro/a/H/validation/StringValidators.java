package com.tortaro.a.H.validation;

public final class StringValidators {
	/**
	 * Private constructor: the class only offers static factory methods.
	 */
	private StringValidators() {}

	/**
	 * Creates a validator that fails if the string is empty.
	 *
	 * @return new string validator.
	 */
	public static Validator<String> createStringValidator() {
		return new StringNotEmptyValidator();
	}
}
