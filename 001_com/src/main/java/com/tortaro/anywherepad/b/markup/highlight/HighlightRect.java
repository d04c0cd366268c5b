package com.tortaro.anywherepad.b.markup.highlight;

import org.eclipse.swt.graphics.Rectangle;

/**
 * One rectangle of a highlight, in page pixel coordinates.
 */
public class HighlightRect {

	private int x;
	private int y;
	private int width;
	private int height;

	public HighlightRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public HighlightRect(Rectangle rect) {
		this(rect.x, rect.y, rect.width, rect.height);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** A copy of this rectangle's box. */
	public HighlightRect getBox() {
		return new HighlightRect(x, y, width, height);
	}

	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	/** True when the other rectangle has the same box. */
	public boolean matches(HighlightRect other) {
		return other != null && x == other.x && y == other.y && width == other.width && height == other.height;
	}

	public Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}

	@Override
	public String toString() {
		return x + ";" + y + ";" + width + ";" + height;
	}
}
