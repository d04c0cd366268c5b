/*
 * Maps a free-form alignment setting to one of three alignments, matching left or right
 * case-insensitively and treating anything else as centre.
 */
package com.tortaro.anywherepad.watermark;

import org.apache.commons.lang3.StringUtils;

public enum Alignment {
	LEFT, RIGHT, CENTER;

	/**
	 * For example "Right" and "RIGHT" both give RIGHT, while null, blank text or "middle" all give
	 * CENTER.
	 */
	public static Alignment parse(String value) {
		if (!StringUtils.isBlank(value)) {
			if (StringUtils.equals(LEFT.name().toLowerCase(), value.toLowerCase())) {
				return LEFT;
			}
			if (StringUtils.equals(RIGHT.name().toLowerCase(), value.toLowerCase())) {
				return RIGHT;
			}
		}
		return Alignment.CENTER;
	}

	public boolean isCenter() {
		return equals(CENTER);
	}

	public boolean isLeft() {
		return equals(LEFT);
	}

	public boolean isRight() {
		return equals(RIGHT);
	}

}
