/*
 * Passes strings that are neither null nor zero-length, so whitespace-only strings still pass.
 */
package com.tortaro.a.H.validation;

import org.apache.commons.lang3.StringUtils;

final class StringNotEmptyValidator implements Validator <String>{

	public boolean isNotEmpty(String text) {
		return !StringUtils.isEmpty(text);
	}

	@Override
	public boolean validate(String value) {
		return isNotEmpty(value);
	}
}
