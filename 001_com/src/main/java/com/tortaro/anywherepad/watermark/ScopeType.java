/*
 * Lists the scopes a watermark setting can be stored under, each saved as a three-letter code;
 * fromCode gives null for an unknown or null code.
 */
package com.tortaro.anywherepad.watermark;

public enum ScopeType {
	MEETING("MTG"), REVIEW_ROOM("RVR"), RESOLUTION("RSL"), WORKSPACE("WSP");

	private final String code;

	private ScopeType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public static ScopeType fromCode(String code) {
		for (ScopeType s : ScopeType.values()) {
			if (s.code.equals(code)) {
				return s;
			}
		}
		return null;
	}
}
