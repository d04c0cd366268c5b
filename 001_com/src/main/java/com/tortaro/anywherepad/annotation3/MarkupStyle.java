package com.tortaro.anywherepad.annotation3;

import com.tortaro.anywherepad.annotation.ColorStyle;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The text markup styles (strikethrough, underline) that are stored in a highlight's COLOR column
 * next to the plain highlight colours of HighlightColor; their ids follow those.
 */
public enum MarkupStyle implements ColorStyle {
	RED_STRIKETHROUGH("Strikethrough", 6),
	RED_UNDERLINE("Underline", 7);

	private final String name;
	private final int index;

	MarkupStyle(String name, int index) {
		this.name = name;
		this.index = index;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public Color getColor() {
		return Display.getDefault().getSystemColor(org.eclipse.swt.SWT.COLOR_RED);
	}

	@Override
	public int getIndex() {
		return index;
	}
}
