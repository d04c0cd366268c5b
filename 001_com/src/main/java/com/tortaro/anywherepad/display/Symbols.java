package com.tortaro.anywherepad.display;

/**
 * Punctuation put between the parts of composed texts, and used to join keys (section + DOT +
 * item). Concatenating a constant gives its symbol.
 */
public enum Symbols {
	COMMA(","),
	DOT("."),
	SEPARATOR("|"),
	SPACE(" ");

	private final String text;

	Symbols(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	@Override
	public String toString() {
		return text;
	}
}
