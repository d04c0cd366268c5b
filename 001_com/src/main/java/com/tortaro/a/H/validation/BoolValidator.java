package com.tortaro.a.H.validation;

import java.util.function.Supplier;

/**
 * Interface used to define logic for validating a whole element (for example, a widget), rather than just its value.
 *
 * Unlike {@link Validator}, an implementation can read values from multiple UI components if necessary.
 */
public interface BoolValidator {

	/**
	 * Performs validation and returns the result.
	 *
	 * @return true if UI passes validation; otherwise false
	 */
	boolean validate();

	/**
	 * Decorates this validator so that it calls a {@link ValidationListener} in addition to returning the {@link #validate()} result.
	 *
	 * @param validationListener the listerer which will receive the validation result
	 * @return a new validator which wraps this validator
	 */
	default BoolValidator listen(ValidationListener validationListener) {
		// The listener runs on every call, after validate, and receives the same result that is
		// returned.
		return () -> {
			boolean valid = validate();
			validationListener.onValidate(valid);
			return valid;
		};
	}

	/**
	 * Decorates this validator so that, if the {@link #validate()} method returns false, a {@link ValidationListener}
	 * will be called in addition to returning the result.
	 *
	 * @param validationListener the listener which will receive the validation result. Will only be called if the {@link #validate}
	 *                           method returns false.
	 * @return a new validator which wraps this validator
	 */
	default BoolValidator listenOnFail(ValidationListener validationListener) {
		return () -> {
			boolean valid = validate();
			// Inside this branch valid is always false, so the listener only ever receives false.
			if (!valid) {
				validationListener.onValidate(valid);
			}
			return valid;
		};
	}

	/**
	 * Creates a new validator which will call the given {@link Validator} on the object supplied by the given {@link Supplier}.
	 *
	 * @param validator validator to be decorated by this object
	 * @param supplier supplier used to retrieve the value to be provided to the wrapped {@link Validator}.
	 * @return the new validator
	 */
	static <T> BoolValidator from(Validator<T> validator, Supplier<T> supplier) {
		// The supplier is read on each validate call, not once when this validator is built.
		return  () -> validator.validate(supplier.get());
	}

	/**
	 * Creates a new BoolValidator from a fixed list of BoolValidators. When {@link #validate()} is called, it will
	 * call each of the wrapped validators in turn, returning a logical AND of their results.
	 *
	 * @param validators multiple validators
	 * @return a new BoolValidator that combines the supplied validators.
	 */
	static BoolValidator fromList(BoolValidator... validators) {
		// Not short-circuiting: &= runs every validator even after a failure, so all their
		// listeners fire. With no validators the result is true.
		return () -> {
			boolean result = true;
			for (BoolValidator validator : validators) {
				result &= validator.validate();
			}
			return result;
		};
	}

	/**
	 * Creates a new BoolValidator from a fixed list of BoolValidators. When {@link #validate()} is called, it will
	 * call each of the wrapped validators in turn until the first failure, returning false. If all the wrapped validators
	 * pass, true will be returned.
	 *
	 * @param validators multiple validators
	 * @return a new chained BoolValidator that will return false if any of the wrapped validators return false.
	 */
	static BoolValidator chain(BoolValidator... validators) {
		// Stops at the first false, so later validators and their listeners are skipped. With no
		// validators it returns true.
		return () -> {
			for (BoolValidator validator : validators) {
				if (!validator.validate()) {
					return false;
				}
			}
			return true;
		};
	}
}
