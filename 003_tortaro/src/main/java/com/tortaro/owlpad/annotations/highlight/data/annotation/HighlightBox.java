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

	/**
	 * The stored form of one box, "x;y;w;h": a List of boxes put into HIGHLIGHT_RECTS (HighlightImporter) reads back
	 * through PadHighlightAnnotation.setRectangles.
	 */
	@Override
	public String toString() {
		return x + ";" + y + ";" + width + ";" + height;
	}
}
