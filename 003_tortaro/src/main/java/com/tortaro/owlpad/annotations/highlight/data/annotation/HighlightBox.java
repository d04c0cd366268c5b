package com.tortaro.owlpad.annotations.highlight.data.annotation;

import java.awt.Rectangle;

/**
 * One rectangle of a highlight annotation, in page coordinates.
 */
public class HighlightBox extends Rectangle {
	private static final long serialVersionUID = 1L;

	public HighlightBox(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public HighlightBox(Rectangle rect) {
		super(rect);
	}
}
