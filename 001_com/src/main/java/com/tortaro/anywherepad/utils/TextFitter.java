package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.ui.utils.FontManager;
import com.tortaro.text.TextWrapper;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Fits a text into a box on an AWT page (the heading of a rendered agenda page): the text is
 * wrapped to the box width and its font shrinks from the largest size step by step until the
 * wrapped lines fit the box height, or the smallest size is reached. Unless a location is set,
 * the text is centred vertically in the box.
 */
public class TextFitter {

	private final Font font;
	private final String text;
	private final Rectangle bounds;
	private final int minSize;
	private final int maxSize;
	private int scale = 1;
	private Font scaledFont;
	private List<String> lines;
	private int lineHeight;
	private int ascent;
	private Integer x;
	private Integer y;

	/**
	 * @param minSize the smallest font size the text may shrink to
	 * @param maxSize the font size the fitting starts at
	 */
	public TextFitter(Font font, String text, Rectangle bounds, int minSize, int maxSize) {
		this.font = font;
		this.text = text == null ? "" : text;
		this.bounds = bounds;
		this.minSize = minSize;
		this.maxSize = maxSize;
	}

	/** The page is drawn enlarged by scale: the box size and the font sizes grow by it. */
	public void applyScale(Graphics2D graphics, int scale) {
		this.scale = scale;
		fit(graphics);
	}

	private void fit(Graphics2D graphics) {
		int width = bounds.width * scale;
		int height = bounds.height * scale;
		for (int size = maxSize;; size--) {
			scaledFont = font.deriveFont((float) size * scale);
			FontMetrics metrics = graphics.getFontMetrics(scaledFont);
			lineHeight = metrics.getHeight();
			ascent = metrics.getAscent();
			lines = TextWrapper.wrapLinesGraphics(graphics, text, scaledFont, width);
			if (size <= minSize || lines.size() * lineHeight <= height) {
				return;
			}
		}
	}

	/** True when the fitted text fills the box height exactly. */
	public boolean isExact() {
		return lines != null && lines.size() * lineHeight == bounds.height * scale;
	}

	public Rectangle computeTextBounds(Graphics2D graphics) {
		if (lines == null) {
			fit(graphics);
		}
		int width = 0;
		for (String line : lines) {
			width = Math.max(width, graphics.getFontMetrics(scaledFont).stringWidth(line));
		}
		int textHeight = lines.size() * lineHeight;
		int top = y != null ? y : bounds.y + (bounds.height * scale - textHeight) / 2;
		return new Rectangle(x != null ? x : bounds.x, top, width, textHeight);
	}

	/** Places the top left corner of the text. */
	public void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** Draws the lines and returns the area they cover. */
	public Rectangle2D draw(Graphics2D graphics) {
		Rectangle area = computeTextBounds(graphics);
		graphics.setFont(scaledFont);
		int baseline = area.y + ascent;
		for (String line : lines) {
			if (!line.isEmpty()) {
				graphics.drawString(FontManager.attributeFallbackFonts(line, scaledFont).getIterator(), area.x, baseline);
			}
			baseline += lineHeight;
		}
		return area;
	}

	public Font getScaledFont() {
		return scaledFont != null ? scaledFont : font;
	}
}
