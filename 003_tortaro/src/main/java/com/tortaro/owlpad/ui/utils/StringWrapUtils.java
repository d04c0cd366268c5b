package com.tortaro.owlpad.ui.utils;

import com.tortaro.anywherepad.ui.utils.FontManager;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Word-wraps text for the generated cover and agenda pages, measuring it as it is drawn there
 * (with FontManager's fallback font for characters the font lacks).
 */
public class StringWrapUtils {

	/** The width of the text drawn in the font with the fallback font. */
	public static int fallbackStringWidth(Graphics2D g2d, Font font, String text) {
		if (text == null || text.isEmpty()) {
			return 0;
		}
		TextLayout layout = new TextLayout(FontManager.createFallbackString(text, font).getIterator(),
				g2d.getFontRenderContext());
		return (int) Math.ceil(layout.getAdvance());
	}

	/** The text broken into lines no wider than width, at spaces where it can be. */
	public static List<String> wrapText(Graphics2D g2d, String text, Font font, int width) {
		return wrapText(Integer.MAX_VALUE, g2d, text, font, width);
	}

	/**
	 * The text broken into at most maxLines lines no wider than width; a word longer than a line
	 * is broken between characters. Text beyond the last line is dropped.
	 */
	public static List<String> wrapText(int maxLines, Graphics2D g2d, String text, Font font, int width) {
		List<String> lines = new ArrayList<String>();
		if (text == null) {
			return lines;
		}
		StringBuilder line = new StringBuilder();
		for (String word : text.split(" ")) {
			String candidate = line.length() == 0 ? word : line + " " + word;
			if (fallbackStringWidth(g2d, font, candidate) <= width) {
				line.setLength(0);
				line.append(candidate);
				continue;
			}
			if (line.length() > 0) {
				lines.add(line.toString());
				line.setLength(0);
			}
			// the word alone is too wide: break it between characters
			for (char c : word.toCharArray()) {
				if (line.length() > 0 && fallbackStringWidth(g2d, font, line.toString() + c) > width) {
					lines.add(line.toString());
					line.setLength(0);
				}
				line.append(c);
			}
		}
		if (line.length() > 0 || lines.isEmpty()) {
			lines.add(line.toString());
		}
		return lines.size() > maxLines ? new ArrayList<String>(lines.subList(0, maxLines)) : lines;
	}
}
