package com.tortaro.a.H.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

/**
 * Validator interface. Used to check whether a UI component's
 * value is valid.
 *
 * @param <T> the type of value to be validated
 */
public interface Validator <T> {

	/**
	 * Test whether the the value is valid. Returns true
	 * if the value is valid.
	 *
	 * @param value the value to validate
	 * @return true if the value is valid
	 */
	boolean validate(T value);

	/**
	 * Adds a ValueValidationListener which will be called when
	 * validation of a value is performed.
	 *
	 * @param valueValidationListener the supplied listener
	 * @return a new validator which wraps this validator.
	 */
	default Validator<T> listen(ValueValidationListener<T> valueValidationListener) {
		// The listener sees every value with its result, whether it passed or failed.
		return (value -> {
			boolean valid = validate(value);
			valueValidationListener.onValidate(value, valid);
			return valid;
		});
	}

	/**
	 * Adds a ValueValidationListener which is only called when validation fails.
	 * If validation passes, the underlying validator will still pass back its result.
	 *
	 * @param valueValidationListener the supplied listener
	 * @return a new validator which wraps this validator.
	 */
	default Validator<T> listenOnFail(ValueValidationListener<T> valueValidationListener) {
		return (value -> {
			// validate is called once per value; the listener is told only about failures.
			if (!validate(value)) {
				valueValidationListener.onValidate(value, false);
				return false;
			}
			return true;
		});
	}

	/**
	 * Creates a {@link BoolValidator} which supplies a single value to this validator.
	 *
	 * @param supplier the supplier used to retrieve a value to be validated
	 * @return a new {@link BoolValidator} that wraps this object
	 */
	default BoolValidator supply(Supplier<T> supplier) {
		return BoolValidator.from(this, supplier);
	}

	/**
	 * Validates a value using multiple validators. Returns
	 * a list containing validators that have reported a validation
	 * failure.
	 *
	 * @param value value to validate
	 * @param validators list of validators that will validate the value
	 * @return list of validators that have reported a validation failure
	 */
	static <T> List<Validator<T>> validate(T value, List<Validator<T>> validators) {
		// A null list counts as no validators, so nothing fails and an empty, unmodifiable list is
		// returned.
		if (null == validators) {
			return Collections.emptyList();
		}
		// Failed validators keep their order from the list; one listed twice appears twice if it
		// fails.
		List<Validator<T>> validatorsFailed = new ArrayList<>();
		for (Validator<T> validator : validators) {
			if (!validator.validate(value)) {
				validatorsFailed.add(validator);
			}
		}
		return validatorsFailed;
	}

	/**
	 * Creates a new single validator from a series of child validators. When validate() is called on the new Validator,
	 * it will return true if all of the wrapped Validators return true; otherwise false.
	 *
	 * @param validators the child validators
	 */
	static <T> Validator<T> fromList(Validator<T>... validators) {
		// Uses &= so every validator runs even after a failure; an empty array yields true.
		return (value) -> {
			boolean result = true;
			for (Validator<T> validator : validators) {
				result &= validator.validate(value);
			}
			return result;
		};
	}
}
