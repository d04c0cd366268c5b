/*
 * Maps one-letter codes to scope levels, falling back to a level chosen by the old flag when a
 * code is unknown.
 */
package com.tortaro.anywherepad.meeting;

import org.apache.commons.lang3.StringUtils;

public enum ScopeLevel {
	ALL("A"), PRIMARY("P"), NONE("N");
	private static final ScopeLevel defaultLevel = ALL;
	private static final ScopeLevel noneLevel = NONE;

	private final String code;

	ScopeLevel(String code) {
		this.code = code;
	}

	public static ScopeLevel fromCode(String code) {
		return fromCode(code, false);
	}

	public static ScopeLevel fromCode(String code, boolean old) {
		for (ScopeLevel level : values()) {
			if (StringUtils.equals(code, level.code)) {
				return level;
			}
		}

		// For an unmatched or null code, fromCode("X") gives ALL while fromCode("X", true) gives
		// NONE.
		return forFlag(old);
	}

	public static ScopeLevel getDefault() {
		return forFlag(false);
	}

	public static ScopeLevel forFlag(boolean old) {
		return old? noneLevel : defaultLevel;
	}

}
