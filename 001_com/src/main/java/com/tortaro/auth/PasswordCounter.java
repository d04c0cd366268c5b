/*
 * Counts classes of characters in a password by deleting every match of a regex and measuring what
 * remains. Because of this the counted class is the complement of the regex: the method named
 * countNonLetters returns the number of letters. For example, "aB3!" gives 2 letters, 1 lowercase,
 * 1 uppercase, 1 digit and 1 other character.
 */
package com.tortaro.auth;

/**
 * Provides counting calculations on password strings.
 */
public class PasswordCounter {
	private final String NON_LETTER_REGEX = "[^A-Za-z]";
	private final String NON_LOWER_REGEX = "[^a-z]";
	private final String NON_UPPER_REGEX = "[^A-Z]";
	private final String NON_DIGIT_REGEX = "[^\\d]";
	private final String LETTER_DIGIT_REGEX = "[A-Za-z\\d]";

	/**
	 * If this is null, every count and length() throw a NullPointerException.
	 */
	private final String password;

	public PasswordCounter(String password) {
		this.password = password;
	}

	public int countNonLetters() {
		return countMatches(NON_LETTER_REGEX);
	}

	public int countLowerCase() {
		return countMatches(NON_LOWER_REGEX);
	}

	public int countUpperCase() {
		return countMatches(NON_UPPER_REGEX);
	}

	public int countNonDigits() {
		return countMatches(NON_DIGIT_REGEX);
	}

	/**
	 * Deletes letters and digits, so the result is the count of all other characters: "ab#1!"
	 * gives 2.
	 */
	public int countLetterDigits() {
		return countMatches(LETTER_DIGIT_REGEX);
	}

	public int length() {
		return password.length();
	}

	// Length of the password left after removing every match of the regex
	private int countMatches(String regex) {
		return password.replaceAll(regex, "").length();
	}
}
