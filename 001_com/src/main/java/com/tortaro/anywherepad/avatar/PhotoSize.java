/*
 * Photo sizes with the one-letter codes sent to the server.
 */
package com.tortaro.anywherepad.avatar;

public enum PhotoSize {

	Large("L"), Small("S"), Avatar("A");

	private final String code;

	private PhotoSize(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	static PhotoSize fromCode(String code) {
		// Unknown codes map to Avatar; a null code throws NullPointerException from the string
		// switch.
		switch (code) {
		case "L":
			return Large;
		case "S":
			return Small;
		case "A":
		default:
			return Avatar;
		}
	}
}
