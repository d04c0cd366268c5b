/*
 * Converts Boolean fields to and from the single letters Y and N for the Simple XML serializer;
 * null maps to null in both directions.
 */
package com.tortaro.anywherepad.xml;

import lombok.SneakyThrows;

import org.simpleframework.xml.transform.Transform;

public class BooleanTransform implements Transform<Boolean> {

	private static final String YES_VALUE = "Y";
	private static final String NO_VALUE = "N";

	@SneakyThrows
	public Boolean parse(String value) {
		Boolean result = null;
		if (value != null) {
			switch (value) {
			case YES_VALUE:
				result = Boolean.TRUE;
				break;
			case NO_VALUE:
				result = Boolean.FALSE;
				break;
			default:
				// Any other text, including a lowercase y or an empty string, is rejected.
				// @SneakyThrows lets this checked Exception leave parse without a throws clause.
				throw new Exception(value + " is neither " + YES_VALUE + " nor " + NO_VALUE + ".");
			}
		}
		return result;
	}

	public String format(Boolean value) {
		String result = null;
		if (value != null) {
			if (value.booleanValue()) {
				result = YES_VALUE;
			} else {
				result = NO_VALUE;
			}
		}
		return result;
	}

	@Override
	public String write(Boolean value) {
		return format(value);
	}

	@Override
	public Boolean read(String value) {
		return parse(value);
	}

}
