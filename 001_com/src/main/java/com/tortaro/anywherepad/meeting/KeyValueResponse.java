package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.marker.Marker;

/**
 * Holds a code and its value from a response.
 */

public class KeyValueResponse implements Marker {

	/**
	 * Both fields stay null until set, and values are kept as strings.
	 */
	private String code;
	private String value;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
