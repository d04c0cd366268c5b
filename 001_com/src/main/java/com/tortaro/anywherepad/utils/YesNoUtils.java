package com.tortaro.anywherepad.utils;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Utility class that converts yes/no constants to a boolean and vica versa.
 *
 */
public class YesNoUtils {

	/** Yes. */
	public static final String YES = "Y";

	/** No. */
	public static final String NO = "N";

	/** Prevents instantiation. */
	private YesNoUtils() {
	}


	/**
	 * Converts {@code true} to {@value #YES} and {@code false} to {@value #NO}.
	 *
	 * @param value the value to convert.
	 * @return {@value #YES} if {@code value} is <b>true</b> and {@value #NO} if {@code value} is
	 * 		{@code false}.
	 */
	public static String toYesNo(boolean value) {
		// true gives "Y" and false gives "N".
		return BooleanUtils.toString(value, YES, NO);
	}

	/**
	 * Converts {@link Boolean} to {@value #YES} and {@value #NO}. If the value is {@code null},
	 * {@code null} is returned.
	 *
	 * @param value the value to convert.
	 * @return {@value #YES} if {@code value} is <b>true</b>, {@value #NO} if {@code value} is
	 * 		{@code false} and {@code null} if {@code value} is also {@code null}.
	 */
	public static String toYesNo(Boolean value) {
		// null maps to null rather than to NO.
		return BooleanUtils.toString(value, YES, NO, null);
	}

	/**
	 * Converts a yes/no string value to a true/false value.
	 *
	 * @param value value
	 * @return whether the value is "yes" or not. No is the default; yes needs a case-insensitive
	 * 		match of {@value #YES}.
	 */
	public static boolean isYes(String value) {
		// null and anything other than y or Y give false.
		return YES.equalsIgnoreCase(value);
	}

	/**
	 * Parses a String value as yes/no value.
	 *
	 * @param value value
	 * @return an actually parsed value or {@code null} (if no correct value).
	 */
	public static Boolean parseYesNo(String value) {
		// Unlike isYes, this separates "N" from unknown input. null or other text such as "yes"
		// returns null.
		if (YES.equalsIgnoreCase(value)) {
			return Boolean.TRUE;
		} else if (NO.equalsIgnoreCase(value)) {
			return Boolean.FALSE;
		} else {
			return null;
		}
	}
}
