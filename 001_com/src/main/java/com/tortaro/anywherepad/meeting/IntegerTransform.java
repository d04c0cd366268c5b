/*
 * Converts between XML text and Integer for the Simple XML framework, with read and write
 * delegating to parse and format.
 */
package com.tortaro.anywherepad.meeting;

import org.simpleframework.xml.transform.Transform;

final class IntegerTransform implements Transform<Integer> {
	@Override
	public Integer read(String value) {
		return parse(value);
	}

	@Override
	public String write(Integer value) {
		return format(value);
	}

	// Missing or empty values map to null.
	public Integer parse(String value) {
		// Text such as "abc" throws NumberFormatException.
		return (value == null || value.isEmpty())?
				null : new Integer(value);
	}

	public String format(Integer value) {
		return (value == null)? null : value.toString();
	}
}
