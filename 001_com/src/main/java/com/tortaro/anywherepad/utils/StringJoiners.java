/*
 * Joins strings with a delimiter, where a null delimiter counts as empty: one method drops null or
 * empty parts, the other gives up on them.
 */
package com.tortaro.anywherepad.utils;

import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

public class StringJoiners {

	private StringJoiners() {
	}
	
	/**
	 * Example: ", " with "a", "", "b" gives "a, b".
	 */
	public static String joinNonEmpty(String delimiter, String...strings) {
		return Stream.of(strings).filter(StringUtils::isNotEmpty).collect(Collectors.joining(StringUtils.defaultString(delimiter)));
	}
	
	/**
	 * Any null or empty part makes the result "", so ", " with "a", "", "b" gives "".
	 */
	public static String joinRequired(String delimiter, String...strings) {
		
		StringJoiner joiner = new StringJoiner(StringUtils.defaultString(delimiter));
		for(String string : strings) {
			if(StringUtils.isEmpty(string)) {
				return StringUtils.EMPTY;
			}else {
				joiner.add(string);
			}
		}
		return joiner.toString();
	}
	
}
