package com.tortaro.anywherepad.b.markup.highlight.layout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;

/**
 * One text line found on a page image: its bounds and the x positions where its words start and
 * end, in ascending order once sorted.
 */
public class HighlightSpan {

	private final Rectangle bounds = new Rectangle(0, 0, 0, 0);
	private final List<Integer> values = new ArrayList<>();

	/** The line's bounds; callers set its fields directly. */
	public Rectangle getBounds() {
		return bounds;
	}

	public int getX() {
		return bounds.x;
	}

	public int getStartX() {
		return bounds.x;
	}

	public int getY() {
		return bounds.y;
	}

	public int getTop() {
		return bounds.y;
	}

	public int getWidth() {
		return bounds.width;
	}

	public int getHeight() {
		return bounds.height;
	}

	public List<Integer> getValues() {
		return values;
	}

	public void addValue(int x) {
		values.add(x);
	}

	@Override
	public String toString() {
		return "HighlightSpan[" + bounds + ", " + values + "]";
	}
}
