/*
 * Anchor choices passed to moveCaret, with one boolean test per constant.
 */
package com.tortaro.anywherepad.ui.label.editor;

public enum CaretAnchor {
	START, RETAIN, END;

	boolean isStart() {
		return equals(START);
	}

	boolean isRetain() {
		return equals(RETAIN);
	}

	boolean isEnd() {
		return equals(END);
	}
}
