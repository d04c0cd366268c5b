/*
 * Lists section kinds, each with a two-letter code, and converts a stored code back to its kind.
 */
package com.tortaro.anywherepad.watermark;

import java.util.Objects;

public enum SectionType {
	COVER_SHEET("CS"), SEPARATOR("SP"), VOTE_ITEM("VO"), DOCUMENT("DO");

	private final String code;

	private SectionType(String code) {
		this.code = Objects.requireNonNull(code);
	}

	public String getCode() {
		return code;
	}

	public static SectionType fromCode(String code) {
		for (SectionType sType : SectionType.values()) {
			if (sType.getCode().equals(code)) {
				return sType;
			}
		}
		// Unlike the other code lookups here, an unknown or null code falls back to DOCUMENT
		// instead of null, so callers never get null.
		return SectionType.DOCUMENT;
	}

	public boolean isCoverSheet() {
		return SectionType.COVER_SHEET.equals(this);
	}

	public boolean isSeparator() {
		return SectionType.SEPARATOR.equals(this);
	}

	public boolean isVoteItem() {
		return SectionType.VOTE_ITEM.equals(this);
	}

	public boolean isDocument() {
		return SectionType.DOCUMENT.equals(this);
	}

}
