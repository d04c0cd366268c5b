/*
 * Maps a survey's one-character anonymity code to ANONYMOUS or NORMAL and back; any unknown, null
 * or multi-character code falls back to NORMAL instead of failing.
 */
package com.tortaro.survey.form;

/**
 * The different anonymity modes of the survey.
 */
public enum AnonymityMode {
	ANONYMOUS	('A'),
	NORMAL		('N');

	private char code;
	
	private AnonymityMode(char code) {
		this.code = code;
	}

	public String getCodeString() {
		return String.valueOf(code);
	}

	public static AnonymityMode fromCode(char code) {
		for (AnonymityMode typ : AnonymityMode.values()) {
			if (typ.code == code) {
				return typ;
			}
		}
		// No constant matched, for example 'X', so the default is NORMAL.
		return NORMAL;
	}
	
	public static AnonymityMode fromString(String code) {
		if (code == null) {
			return NORMAL;
		} else if (code.length() == 1) {
			return fromCode(code.charAt(0));
		} else {
			return NORMAL;
		}
	}
}
