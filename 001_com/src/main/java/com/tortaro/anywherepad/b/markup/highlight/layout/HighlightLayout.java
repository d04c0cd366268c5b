package com.tortaro.anywherepad.b.markup.highlight.layout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;

/**
 * The text layout of one page image: its lines, the word boxes within them, and the page height
 * in pixels (the offset).
 */
public class HighlightLayout {

	private List<HighlightSpan> rectangles;
	private final List<Rectangle> segments = new ArrayList<>();
	private int offset;

	public HighlightLayout(List<HighlightSpan> rectangles) {
		this.rectangles = rectangles != null ? rectangles : new ArrayList<>();
	}

	public List<HighlightSpan> getRectangles() {
		return rectangles;
	}

	public void setRectangles(List<HighlightSpan> rectangles) {
		this.rectangles = rectangles;
	}

	public List<Rectangle> getSegments() {
		return segments;
	}

	/** Starts a word box on the given line at column x. */
	public void addSegment(HighlightSpan line, int x) {
		segments.add(new Rectangle(x, line.getY(), 0, line.getHeight()));
	}

	/** Ends the last word box at column x (exclusive). */
	public void setSegmentEnd(int x) {
		if (!segments.isEmpty()) {
			Rectangle last = segments.get(segments.size() - 1);
			last.width = x - last.x;
		}
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
