package com.tortaro.anywherepad.ui.annotation.markup.region;

import com.tortaro.anywherepad.b.markup.highlight.layout.HighlightLayout;

/**
 * Hands the segment layout of the page to the region builders of one refresh.
 */
public class ShapeHolder {

	private final HighlightLayout layout;

	public ShapeHolder(HighlightLayout layout) {
		this.layout = layout;
	}
}
