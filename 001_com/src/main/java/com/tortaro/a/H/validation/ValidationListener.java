package com.tortaro.a.H.validation;

/**
 * Callback for {@link BoolValidator}s.
 *
 */
public interface ValidationListener {

	/**
	 * Receive the result of validation.
	 *
	 * @param valid true if the wrapped validators passed; otherwise false
	 */
	void onValidate(boolean valid);
}
