package com.tortaro.anywherepad.annotation3;

import com.tortaro.anywherepad.annotation.ColorStyle;

/**
 * How a highlight is drawn: a filled area, a line through the text or a line under it.
 */
public enum HighlightStyle {
	HIGHLIGHT(100),
	STRIKETHROUGH(255),
	UNDERLINE(255);

	/** Height in pixels of the line drawn for strikethrough and underline. */
	public static final int LINE_HEIGHT = 2;

	private final int alpha;

	HighlightStyle(int alpha) {
		this.alpha = alpha;
	}

	public boolean isStrikethrough() {
		return this == STRIKETHROUGH;
	}

	public boolean isUnderline() {
		return this == UNDERLINE;
	}

	public int getAlpha() {
		return alpha;
	}

	/**
	 * The markup styles map to their line style; every other colour, null included, is a plain
	 * highlight.
	 */
	public static HighlightStyle fromAnnotation(ColorStyle style) {
		if (style == MarkupStyle.RED_STRIKETHROUGH) {
			return STRIKETHROUGH;
		}
		if (style == MarkupStyle.RED_UNDERLINE) {
			return UNDERLINE;
		}
		return HIGHLIGHT;
	}
}
