/*
 * Wraps, truncates and measures text in pixels for SWT fonts and AWT Graphics2D, plus a few
 * helpers that work on character or byte counts. The non-deprecated SWT entry points hand the work
 * to TextWrapper2. The deprecated SWT paths first split the text at hard line breaks with
 * splitLines. wrapLinesToGc then fills lines word by word, while appendWrappedLines and its
 * Graphics2D twin estimate a break from the ratio of widths and search nearby whitespace or
 * hyphens. Widths come from glyphWidth and are cached per font in widthCache through measureWidth,
 * except under complex text layout, where whole strings are measured.
 */
package com.tortaro.text;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.ui.utils.FontManager;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.ui.utils.TruncationMode;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.i18n.LocaleManager;
import com.tortaro.text.wrap.MeasurerFactory;
import com.tortaro.text.wrap.TextWrapper2;

import java.awt.Graphics2D;
import java.awt.font.TextLayout;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;

/**
 * All members are static; the only mutable shared state is widthCache, a plain HashMap read and
 * written by every SWT measuring call.
 */
public class TextWrapper {

	/**
	 * Per-font character widths, filled lazily; wrap removes the map of the font it disposes. Only
	 * measureWidth stores a new map; removeMiddleToFit discards any map it creates.
	 */
	private static final HashMap<Font, HashMap<Character, Integer>> widthCache = new HashMap<>();

	/**
	 * Only truncateWithEllipsis uses this; its three characters are why that method cuts at
	 * maxWidth - 3.
	 */
	public static final String ELLIPSIS = "...";

	/**
	 * Builds a TextWrapper2 for the SWT font and width and returns its single-string result;
	 * wrapToWidth differs only in asking for a list of lines.
	 */
	public static String truncateToWidth(String string, Font font, int maxWidth) {
		return TextWrapper2.createSWT(font, maxWidth).build().wrap(string);
	}

	public static List<String> wrapToWidth(String string, Font font, int maxWidth) {
		return TextWrapper2
				.createSWT(font, maxWidth)
				.build()
				.wrapToLines(string);
	}

	/**
	 * The MeasurerFactory, not an SWT font, decides how widths are measured.
	 */
	public static List<String> wrapToWidthStyled(
			String string, MeasurerFactory style, int maxWidth
	) {
		return TextWrapper2
				.create(style, maxWidth)
				.build()
				.wrapToLines(string);
	}

	/**
	 * The text wrapped at word breaks to maxWidth, measured in the font drawn in the given SWT
	 * style (for example SWT.BOLD), its lines joined by "\n". With trim set each line is trimmed.
	 */
	public static String wrap(boolean trim, int style, Font font, String string, int maxWidth) {
		// Every FontData entry gets the style before a new Font is built from them, so measuring
		// uses the styled face.
		org.eclipse.swt.graphics.FontData[] fontData = font.getFontData();
		for (org.eclipse.swt.graphics.FontData data : fontData) {
			data.setStyle(style);
		}
		Font styledFont = new Font(font.getDevice(), fontData);
		try {
			// The -1 line limit lets wrapLinesToGc break as often as needed, and the null mode
			// skips truncation.
			GC gc = new GC(SwtUtils.getMainShell());
			gc.setFont(styledFont);
			// wrapLinesToGc disposes the GC.
			return String.join("\n", wrapLinesToGc(-1, gc, string, maxWidth, trim, null));
		} finally {
			// The cache entry must go before the font is disposed, or measureWidth's map would
			// stay keyed by a disposed font.
			widthCache.remove(styledFont);
			styledFont.dispose();
		}
	}

	@Deprecated
	public static String wrapAndTruncate(int maxLines, Font font, String string, int maxWidth, boolean trim, TruncationMode mode) {
		return wrapLimitedAndTruncate(false, maxLines, font, string, maxWidth, trim, mode);
	}

	@Deprecated
	public static String wrapLimitedAndTruncate
			(boolean limited, int maxLines, Font font, String string, int maxWidth, boolean trim, TruncationMode mode) {

		// wrapLinesWithFont stops breaking once maxLines lines would be reached, so a limited call
		// usually gets maxLines lines, the last one holding the overflow that is cut below.
		List<String> lines = wrapLinesWithFont(maxLines, font, string, maxWidth, trim, mode);
		StringBuilder sb = new StringBuilder();
		boolean add = false;
		int lineCount = 0;
		for (String line : lines) {
			lineCount ++;
			// With limited false every line is kept; otherwise only the first maxLines are kept,
			// and the next one ends the loop.
			if (!limited || lineCount <= maxLines) {
				if (add) {
					sb.append("\n");
				}
				add = true;
				// Only the last kept line of a limited call is cut, and only for a null or
				// TRUNCATE_RIGHT mode; other modes keep the line as wrapLinesToGc produced it.
				if (!limited || lineCount != maxLines || !(mode == null || mode == TruncationMode.TRUNCATE_RIGHT)) {
					sb.append(line);
				} else {
					GC gc = new GC(SwtUtils.getMainShell());
					gc.setFont(font);
					sb.append(SwtUiUtils.truncateText(line, gc, maxWidth, TruncationMode.TRUNCATE_RIGHT));
					gc.dispose();
				}
			} else {
				// The ellipsis token is added once, not after text that already ends with its
				// text.
				if (!sb.toString().endsWith(AppConstants.ELLIPSIS_TOKEN.getText())) {
					sb.append(AppConstants.ELLIPSIS_TOKEN);
				}
				break;
			}
		}
		return sb.toString();

	}

	@Deprecated
	public static List<String> wrapLines(int maxLines, Font font, String string, int maxWidth, boolean trim) {
		return wrapLinesWithFont(maxLines, font, string, maxWidth, trim, null);
	}

	@Deprecated
	public static List<String> wrapLinesWithFont
			(int maxLines, Font font, String string, int maxWidth, boolean trim, TruncationMode truncate) {

		GC gc = new GC(SwtUtils.getMainShell());
		gc.setFont(font);
		return wrapLinesToGc(maxLines, gc, string, maxWidth, trim, truncate);

	}

	@Deprecated
	public static List<String> wrapLinesToGc
			(int maxLines, GC gc, String string, int maxWidth, boolean trim, TruncationMode truncate) {

		// Lines are filled word by word; a word wider than maxWidth is never split and sits alone
		// on an overlong line.
		List<String> strings = new ArrayList<>();
		List<String> lines = splitLines(string);

		for (int lineCount = 0; lineCount < lines.size(); lineCount++) {

			String line = lines.get(lineCount);

			StringBuilder stringBuilder = new StringBuilder();
			StringBuilder word = new StringBuilder();
			int stringWidth = 0;
			for (int i = 0; i < line.length(); i++) {
				char ch = line.charAt(i);
				int charWidth = glyphWidth(gc, ch);
				// A word ends at a space or at the last character; the word buffer begins with the
				// space that preceded it, which trim later removes. Example with 10 px glyphs and
				// maxWidth 50, "aaa bbb": at the space 30 + 10 fits, so "aaa" is appended; at the
				// last 'b' 60 + 10 overflows, "aaa" is emitted, and the new line " bbb" restarts
				// at 40 px.
				if (ch == ' ' || i == line.length() - 1) {
					if (ch != ' ') {
						word.append(ch);
					}
					// Once strings plus the current line would reach maxLines, no more breaks
					// happen and every remaining word joins the current line. The count includes
					// lines from earlier source lines.
					if (stringWidth + charWidth > maxWidth && (maxLines < 0 || strings.size() + 1 < maxLines)) {
						String internalString = stringBuilder.toString();
						if (trim) {
							internalString = internalString.trim();
						}
						// A break never emits an empty line, but the final piece of each source
						// line is added even when it is empty.
						if (!internalString.isEmpty()) {
							strings.add(internalString);
						}
						stringBuilder = new StringBuilder(word);
						stringWidth = measureWidth(word.toString(),gc);
					} else {
						stringBuilder.append(word);
					}
					word = new StringBuilder();
				}
				stringWidth += charWidth;
				word.append(ch);
			}
			String finalString = stringBuilder.toString();
			if (trim) {
				finalString = finalString.trim();
			}
			// Only the final piece of the last source line is passed to truncateText.
			if ((lineCount == lines.size() - 1) && truncate != null) {
				finalString = SwtUiUtils.truncateText(finalString, gc, maxWidth, truncate);
			}
			strings.add(finalString);
		}
		// The GC passed in is disposed here, so callers must not use it after this call.
		if (gc != null) {
			gc.dispose();
		}
		return strings;

	}

	@Deprecated
	public static String wrapLimitedText
			(boolean limited, int maxLines, Font font, String string, int maxWidth) {

		// wrapLimitedLines already stops at maxLines and adds the ellipsis itself, so this loop
		// mainly joins lines and right-truncates the last kept one.
		List<String> lines = wrapLimitedLines(limited, maxLines, font, string, maxWidth);
		StringBuilder sb = new StringBuilder();
		boolean add = false;
		int lineCount = 0;
		for (String line : lines) {
			lineCount++;
			if (!limited || lineCount <= maxLines) {
				if (add) {
					sb.append("\n");
				}
				add = true;
				if (limited && lineCount == maxLines) {
					GC gc = new GC(SwtUtils.getMainShell());
					gc.setFont(font);
					sb.append(SwtUiUtils.truncateText(line, gc, maxWidth, TruncationMode.TRUNCATE_RIGHT));
					if (gc != null) {
						gc.dispose();
					}
				} else {
					sb.append(line);
				}
			} else {
				if (!sb.toString().endsWith(AppConstants.ELLIPSIS_TOKEN.getText())) {
					sb.append(AppConstants.ELLIPSIS_TOKEN);
				}
				break;
			}
		}
		return sb.toString();

	}

	@Deprecated
	public static List<String> wrapLimitedLines
			(boolean limited, int maxLines, Font font, String string, int maxWidth) {

		GC gc = new GC(SwtUtils.getMainShell());
		gc.setFont(font);

		List<String> lines = wrapLimitedLinesToGc(limited, maxLines, gc, string, maxWidth);
		gc.dispose();
		return lines;

	}

	@Deprecated
	public static List<String> wrapLimitedLinesToGc
			(boolean limited, int maxLines, GC gc, String string, int maxWidth) {

		// splitLines returns at least one element, [""] for empty input.
		List<String> lines = splitLines(string);

		if (lines.size() == 0) {
			return lines;
		}

		List<String> finalLines = new ArrayList<>();
		for (String unwrappedLine : lines) {
			// Once maxLines lines exist, the remaining source lines are dropped, and the last kept
			// line gets the ellipsis text if it lacks it.
			if (!limited || finalLines.size() < maxLines) {
				appendWrappedLines(limited, maxLines, gc, unwrappedLine, finalLines, maxWidth);
			} else {
				String lastLine = finalLines.get(finalLines.size() - 1);
				if (!lastLine.endsWith(AppConstants.ELLIPSIS_TOKEN.getText())) {
					finalLines.set(finalLines.size() - 1, lastLine + AppConstants.ELLIPSIS_TOKEN.getText());
				}
				break;
			}
		}

		return finalLines;

	}

	/**
	 * Each pass cuts one line off the front of line and keeps the remainder. When limited, the
	 * list never grows past maxLines, because the pass that fills the last allowed line adds the
	 * ellipsis and stops.
	 */
	private static void appendWrappedLines(
			boolean limited,
			int maxLines,
			GC gc,
			String line,
			List<String> finalLines,
			int maxWidth) {

		int numChars = line.length();

		int totalWidth;
		while (
				numChars > 0 &&
						(!limited || finalLines.size() < maxLines) &&
						(totalWidth = measureWidth(line, gc)) > maxWidth
		) {

			// Assumes even glyph widths; for example, 40 characters measuring 400 px with maxWidth
			// 150 give an estimate of 15.
			int numCharsThatFit = totalWidth == 0 ? 0 : (numChars * maxWidth / totalWidth);
			if (numCharsThatFit < 0) {
				numCharsThatFit = 0;
			}

			// On the last allowed line both break searches return -1, forcing the character cut
			// below so the ellipsis has room.
			boolean isLastLine = limited && finalLines.size() == maxLines - 1;
			int breakPoint = -1;

			// The prefix is trimmed so trailing spaces do not count against maxWidth.
			int currentWidth = measureWidth(line.substring(0, numCharsThatFit).trim(), gc);
			// The estimate overflows, so the search walks back through earlier whitespace or
			// hyphens until the prefix up to and including one fits.
			if (currentWidth > maxWidth) {
				breakPoint = numCharsThatFit;
				while (breakPoint > 0 && currentWidth > maxWidth) {
					breakPoint = findBreakBefore(isLastLine, line, breakPoint);
					if (breakPoint > 0) {
						currentWidth = measureWidth(line.substring(0, breakPoint + 1).trim(), gc);
					}
				}
			} else {
				// The estimate fits, so the search moves forward through successive breaks while
				// each longer prefix still fits. When one overflows, findBreakBefore steps back to
				// the previous break, which is the last one that fit.
				int breakPointAfter = findBreakAfter(isLastLine, line, numCharsThatFit);
				if (breakPointAfter != -1) {
					breakPoint = breakPointAfter;
					while (currentWidth <= maxWidth) {
						if (breakPointAfter != -1) {
							currentWidth =
									measureWidth(line.substring(0, breakPointAfter + 1).trim(), gc);
						}
						if (currentWidth > maxWidth) {
							breakPoint = findBreakBefore(isLastLine, line, breakPoint);
							break;
						}
						breakPointAfter = findBreakAfter(isLastLine, line, breakPointAfter + 1);
						if (breakPointAfter != -1) {
							breakPoint = breakPointAfter;
						} else {
							break;
						}
					}
				} else {
					breakPoint = findBreakBefore(isLastLine, line, numCharsThatFit);
				}
			}

			// When no break character is usable, this hard cut shrinks from the estimate one
			// character at a time. It keeps at least the first character. Unlike the Graphics2D
			// twin, the cut keeps the character at breakPoint, the last one measured.
			if (breakPoint == -1) {
				breakPoint = numCharsThatFit;
				currentWidth = measureWidth(line.substring(0, breakPoint + 1).trim(), gc);
				while (breakPoint > 0 && currentWidth > maxWidth) {
					breakPoint --;
					if (breakPoint > 0) {
						currentWidth = measureWidth(line.substring(0, breakPoint + 1).trim(), gc);
					}
				}
			}
			// Turns the last kept index into an exclusive end, so a hyphen break stays visible on
			// the emitted line and a space break is trimmed away.
			breakPoint ++;

			// From the end, characters are dropped until their advance widths sum to at least the
			// ellipsis width, then three more go before the token is added. For example, with a 12
			// px ellipsis and 5 px glyphs, three plus three characters are removed.
			if (limited && finalLines.size() == maxLines - 1) {
				int ellipsisWidth = measureWidth(AppConstants.ELLIPSIS_TOKEN.getText(), gc);
				int lastLineWidth = 0;
				while (breakPoint > 0 && lastLineWidth < ellipsisWidth) {
					char nextChar = line.charAt(--breakPoint);
					lastLineWidth += gc.getAdvanceWidth(nextChar);
				}
				finalLines.add(
						line.substring(0, breakPoint - 3 < 0 ? 0 : breakPoint - 3).trim() +
								AppConstants.ELLIPSIS_TOKEN.getText());
				// -1 ends the loop and keeps the final add below from appending any remainder.
				numChars = -1;
			} else {
				finalLines.add(line.substring(0, breakPoint).trim());
				// The remainder is trimmed so the next line does not start with the space it was
				// broken at.
				line = line.substring(breakPoint).trim();
				numChars = line.length();
			}

		}

		// Adds the part that fit. An empty source line reaches here with numChars 0, so blank
		// lines survive as empty strings.
		if (numChars >= 0) {
			finalLines.add(line);
		}

	}

	/**
	 * Opens a GC for one measurement and disposes it again, which makes it costly in loops.
	 */
	public static int charWidth(Font font, char aChar) {

		GC gc = new GC(SwtUtils.getMainShell());
		gc.setFont(font);
		int width = glyphWidth(gc, aChar);
		gc.dispose();
		return width;

	}

	public static int glyphWidth(GC gc, char aChar) {
		// Non-ASCII characters and tabs are measured as text, the rest by advance width
		if (aChar > 0x7f) {
			return gc.textExtent(Character.toString(aChar)).x;
		} else if (aChar == '\t') {
			return gc.textExtent(Character.toString(aChar)).x;
		} else {
			return gc.getAdvanceWidth(aChar);
		}
	}

	/**
	 * AWT counterpart of wrapLimitedLinesToGc; scale is passed through to measureTextWidthScaled
	 * for every measurement.
	 */
	public static List<String> wrapLimitedLinesGraphics(
			final boolean limited,
			final int maxLines,
			final Graphics2D g,
			final String string,
			final java.awt.Font font,
			final int maxWidth,
			final int scale
	) {

		List<String> lines = splitLines(string);

		if (lines.size() == 0) {
			return lines;
		}

		List<String> finalLines = new ArrayList<>();
		for (String unwrappedLine : lines) {
			if (!limited || finalLines.size() < maxLines) {
				appendWrappedLinesGraphics(limited, maxLines, g, unwrappedLine, finalLines, font, maxWidth, scale);
			} else {
				String lastLine = finalLines.get(finalLines.size() - 1);
				if (!lastLine.endsWith(AppConstants.ELLIPSIS_TOKEN.getText())) {
					finalLines.set(finalLines.size() - 1, lastLine + AppConstants.ELLIPSIS_TOKEN.getText());
				}
				break;
			}
		}

		return finalLines;

	}

	public static List<String> wrapLinesGraphicsToLimit(
			final int maxLines,
			final Graphics2D g,
			final String string,
			final java.awt.Font font,
			final int maxWidth
	) {
		return wrapLimitedLinesGraphics(true, maxLines, g, string, font, maxWidth, 1);
	}

	public static List<String> wrapLinesGraphics(
			final Graphics2D g,
			final String string,
			final java.awt.Font font,
			final int maxWidth
	) {
		// With maxLines 0, the ellipsis check in appendWrappedLinesGraphics compares the list size
		// to -1, so it never fires.
		return wrapLimitedLinesGraphics(false, 0, g, string, font, maxWidth, 1);
	}

	/**
	 * Follows appendWrappedLines, but checks at most one break after the estimate. The last-line
	 * ellipsis branch is taken whenever the size equals maxLines - 1, whatever limited says, and
	 * drops a fixed three characters without measuring them.
	 */
	private static void appendWrappedLinesGraphics(
			final boolean limited,
			final int maxLines,
			final Graphics2D g,
			final String line,
			final List<String> finalLines,
			final java.awt.Font font,
			final int maxWidth,
			final int scale
	) {
		String s = line;
		int numChars = s.length();
		int totalWidth;
		while (
				numChars > 0 &&
						(!limited || finalLines.size() < maxLines) &&
						(totalWidth = measureTextWidthScaled(g, font, s, scale)) > maxWidth
		) {
			int numCharsThatFit = (numChars * maxWidth / totalWidth);
			boolean isLastLine = limited && finalLines.size() == maxLines - 1;
			int breakPoint = -1;
			int currentWidth = measureTextWidthScaled(g, font, s.substring(0, numCharsThatFit).trim(), scale);
			if (currentWidth > maxWidth) {
				breakPoint = numCharsThatFit;
				while (breakPoint > 0 && currentWidth > maxWidth) {
					breakPoint = findBreakBefore(isLastLine, s, breakPoint);
					if (breakPoint > 0) {
						currentWidth = measureTextWidthScaled(g, font, s.substring(0, breakPoint + 1).trim(), scale);
					}
				}
			} else {
				// If the prefix through the first break after the estimate fits, the line breaks
				// there; otherwise it falls back to the break before the estimate.
				int breakPointAfter = findBreakAfter(isLastLine, s, numCharsThatFit);
				if (breakPointAfter != -1) {
					currentWidth = measureTextWidthScaled(g, font, s.substring(0, breakPointAfter + 1).trim(), scale);
					if (currentWidth <= maxWidth) {
						breakPoint = breakPointAfter;
					} else {
						breakPoint = findBreakBefore(isLastLine, s, numCharsThatFit);
					}
				} else {
					breakPoint = findBreakBefore(isLastLine, s, numCharsThatFit);
				}
			}
			if (breakPoint == -1) {
				breakPoint = numCharsThatFit;
				currentWidth = measureTextWidthScaled(g, font, s.substring(0, breakPoint + 1).trim(), scale);
				while (breakPoint > 0 && currentWidth > maxWidth) {
					breakPoint--;
					if (breakPoint > 0) {
						currentWidth = measureTextWidthScaled(g, font, s.substring(0, breakPoint + 1).trim(), scale);
					}
				}
				// With the increment below, the hard cut ends before the character at breakPoint,
				// one shorter than the prefix measured, but always keeps at least one character.
				breakPoint = Math.max(breakPoint - 1, 0);
			}
			breakPoint++;
			if (finalLines.size() == maxLines - 1) {
				finalLines.add(s.substring(0, breakPoint - 3 < 0 ? 0 : breakPoint - 3) + AppConstants.ELLIPSIS_TOKEN);
				numChars = -1;
			} else {
				finalLines.add(s.substring(0, breakPoint).trim());
				s = s.substring(breakPoint).trim();
				numChars = s.length();
			}
		}
		if (numChars >= 0) {
			finalLines.add(s);
		}
	}

	/**
	 * Whether or not breakPoint itself is whitespace or a hyphen, the result is the nearest such
	 * character strictly before it, or -1. breakPoint must be below the string length.
	 */
	private static int findBreakBefore(boolean isLastLine, String string, int breakPoint) {

		if (isLastLine) {
			return -1;
		}

		if (Character.isWhitespace(string.charAt(breakPoint)) || string.charAt(breakPoint) == '-') {
			breakPoint --;
		}
		for (int i = breakPoint; i >= 0; i--) {
			char ch = string.charAt(i);
			if (Character.isWhitespace(ch) || ch == '-') {
				return i;
			}
		}

		return -1;

	}

	/**
	 * Returns the first whitespace or hyphen at or after breakPoint, or -1 when there is none or
	 * on the last allowed line.
	 */
	private static int findBreakAfter(boolean isLastLine, String string, int breakPoint) {

		if (isLastLine) {
			return -1;
		}

		int numChars = string.length();
		for (int i = breakPoint; i < numChars; i++) {
			char ch = string.charAt(i);
			if (Character.isWhitespace(ch) || ch == '-') {
				return i;
			}
		}

		return -1;

	}

	/**
	 * Accepts \r\n, lone \r and \n as terminators. A final terminator adds no trailing empty line:
	 * "a\n\nb" gives [a, "", b], "a\n" gives [a], and "" gives one empty string.
	 */
	public static List<String> splitLines(String string) {
		List<String> strings = new ArrayList<>();
		int numChars = string.length();
		if (numChars == 0) {
			strings.add("");
			return strings;
		}
		int lineStart = 0;
		for (int i = 0; i < numChars; i++) {
			char ch = string.charAt(i);
			if (ch == '\r') {
				int advance = 1;
				if (i + 1 < numChars && string.charAt(i + 1) == '\n') {
					advance ++;
				}
				strings.add(string.substring(lineStart, i));
				lineStart = i + advance;
				// Skips the \n of a \r\n pair so it is not read as a second break.
				if (advance == 2) {
					i++;
				}
			} else if (ch == '\n') {
				strings.add(string.substring(lineStart, i));
				lineStart = i + 1;
			}
		}
		if (lineStart < numChars) {
			strings.add(string.substring(lineStart));
		}
		return strings;
	}

	/**
	 * The result is the width of the widest \n-separated line. In the cached path it is the sum of
	 * per-glyph widths, so kerning and ligatures are ignored.
	 */
	public static int measureWidth(String string, GC gc) {

		int globalWidth = 0;

		// Split lines
		String lines[] = string.split("\n");

		if (LocaleManager.getCurrent().usesComplexTextLayout()) {

			for (int index = 0; index < lines.length; index++) {
				globalWidth = Math.max(globalWidth, gc.textExtent(lines[index]).x);
			}

		} else {

			// The map is keyed by the GC's current font and stored back below even when empty, so
			// later calls with that font reuse it.
			HashMap<Character, Integer> hashMap = widthCache.get(gc.getFont());
			if (hashMap == null) {
				hashMap = new HashMap<>();
			}

			for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
				int lineWidth = 0;
				for (int charIndex = 0; charIndex < lines[lineIndex].length(); charIndex++) {
					lineWidth += cachedCharWidth(hashMap, gc, lines[lineIndex].charAt(charIndex));
				}
				globalWidth = Math.max(globalWidth, lineWidth);
			}

			widthCache.put(gc.getFont(), hashMap);

		}

		return globalWidth;

	}

	/**
	 * Fills the given map on a miss; only measureWidth's map ends up in widthCache.
	 */
	private static int cachedCharWidth(HashMap<Character, Integer> hashMap, GC gc, char character) {
		Integer charWidth = hashMap.get(character);
		if (charWidth == null) {
			charWidth = glyphWidth(gc, character);
			hashMap.put(character, charWidth);
		}
		return charWidth;
	}

	/**
	 * Keeps a head and a tail, each about sideWidth wide, around the ellipsis token. sideWidth is
	 * maxWidth/2, with integer division, minus the ellipsis width.
	 */
	public static String removeMiddleToFit(String string, Font font, int maxWidth) {

		if (SwtUiUtils.measureTextWidth(string, font) <= maxWidth) {
			return string;
		}
		int ellipsisWidth = SwtUiUtils.measureTextWidth(AppConstants.ELLIPSIS_TOKEN.getText(), font);
		int sideWidth = (int) Math.floor(((maxWidth / 2)) - ellipsisWidth);
		int start = -1;
		int end = -1;
		int startWidth = 0;
		int endWidth = 0;

		GC gc = new GC(SwtUtils.getMainShell());
		gc.setFont(font);

		if (LocaleManager.getCurrent().usesComplexTextLayout()) {

			for (int i = 1; i <= string.length(); i++) {
				int width = gc.textExtent(string.substring(0, i)).x;
				if (width >= sideWidth) {
					start = i - 1;
					break;
				}
			}

			for (int i = string.length() - 1; i >= 0; i--) {
				int width = gc.textExtent(string.substring(i)).x;
				if (width >= sideWidth) {
					end = i + 1;
					break;
				}
			}
			
		} else {

			HashMap<Character, Integer> hashMap = widthCache.get(gc.getFont());
			if (hashMap == null) {
				hashMap = new HashMap<>();
			}

			// Example with 5 px glyphs on a 20-character string and sideWidth 20: the head reaches
			// 20 at index 3, so start is 2. The tail reaches 20 at index 16, so end is 17. The
			// result keeps characters 0-1 and 18-19.
			for (int i = 0; i < string.length(); i++) {
				startWidth += cachedCharWidth(hashMap, gc, string.charAt(i));
				if (startWidth >= sideWidth) {
					start = i - 1;
					break;
				}
			}

			for (int i = string.length() - 1; i >= 0; i--) {
				endWidth += cachedCharWidth(hashMap, gc, string.charAt(i));
				if (endWidth >= sideWidth) {
					end = i + 1;
					break;
				}
			}

		}

		gc.dispose();

		// When a side never reaches sideWidth, when start is not above 0, or when the sides would
		// meet, the string comes back unchanged even though it is wider than maxWidth.
		if (start < end && start > 0 && end > 0) {
			return string.substring(0, start).trim() +
					AppConstants.ELLIPSIS_TOKEN +
					string.substring(end + 1).trim();
		} else {
			return string;
		}

	}

	/**
	 * Keeps the first maxLines lines, trimmed, drops blank lines at their end, and puts the
	 * ellipsis token after the last one left. "a\n\n\nb" with maxLines 2 gives "a" plus the token.
	 * Text that already fits, or maxLines 0 or less, is returned untrimmed.
	 */
	public static String truncateLines(String string, int maxLines) {

		List<String> lines = splitLines(string);
		if (maxLines <= 0 || lines.size() <= maxLines) {
			return string;
		} else {

			String[] shortLines = new String[maxLines];
			for (int i = 0; i < maxLines; i++) {
				shortLines[i] = lines.get(i).trim();
			}

			int finalLines = maxLines;
			for (int i = maxLines - 1; i >= 0; i--) {
				if (shortLines[i].isEmpty()) {
					finalLines --;
				} else {
					break;
				}
			}

			// Every kept line was blank, so only the ellipsis text remains.
			if (finalLines == 0) {
				return AppConstants.ELLIPSIS_TOKEN.getText();
			}

			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < finalLines; i++) {
				sb.append(shortLines[i]);
				if (i < finalLines - 1) {
					sb.append('\n');
				} else {
					sb.append(AppConstants.ELLIPSIS_TOKEN);
				}
			}
			return sb.toString();

		}

	}

	public static int measureTextWidth(Graphics2D g, java.awt.Font font, String text) {
		return measureTextWidthScaled(g, font, text, 1);
	}

	/**
	 * Lays the text out at the font size divided by scale, rounds the bounds width up, and
	 * multiplies back. For example, size 24 and scale 2 lay out at 12, and 40.3 px becomes 41,
	 * then 82. The division is on ints, so size 25 also lays out at 12. Null or empty text
	 * measures 0.
	 */
	public static int measureTextWidthScaled(Graphics2D g, java.awt.Font font, String text, int scale) {
		if (StringUtils.isEmpty(text)) {
			return 0;
		}
		int size = font.getSize();
		AttributedCharacterIterator iter =
				FontManager.attributeFallbackFonts(
						text, font.deriveFont(font.getStyle(), size / scale)).getIterator();
		TextLayout headingLayout = new TextLayout(iter, g.getFontRenderContext());
		return (int) Math.ceil(headingLayout.getBounds().getWidth()) * scale;
	}

	/**
	 * Counts characters, not pixels: text longer than maxWidth becomes exactly maxWidth
	 * characters, so "abcdefgh" with 6 gives "abc...". A maxWidth under 3 with longer text makes
	 * substring throw StringIndexOutOfBoundsException.
	 */
	public static String truncateWithEllipsis(String s, int maxWidth) {
		String truncated = s;
		if (s.length() > maxWidth) {
			truncated = s.substring(0, maxWidth - 3).concat(ELLIPSIS);
		}
		return truncated;
	}

	public static String removeWhitespace(String s) {
		// \s matches only ASCII whitespace unless Unicode character classes are enabled, so
		// characters such as no-break spaces are kept.
		return s.replaceAll("\\s+", "");
	}

	public static String truncateUtf8(String input, int maxBytes) {
		return truncateBytes(input, maxBytes, StandardCharsets.UTF_8);
	}

	/**
	 * Returns the input when its encoding fits maxBytes; null or empty input gives "".
	 */
	public static String truncateBytes(
			String input,
			int maxBytes,
			Charset charset
	) {
		if (StringUtils.isEmpty(input)) {
			return "";
		}
		byte[] utf8 = input.getBytes(charset);
		if (utf8.length <= maxBytes) {
			return input;
		}

		// Decodes only the first maxBytes bytes. With endOfInput true, a multi-byte character cut
		// at the limit is malformed and ignored, not left half-decoded. For example, "aé" in UTF-8
		// is 3 bytes, and maxBytes 2 gives "a". maxBytes chars is room enough when each decoded
		// char takes at least one byte, as in UTF-8.
		CharsetDecoder d = charset.newDecoder();
		ByteBuffer bb = ByteBuffer.wrap(utf8, 0, maxBytes);
		CharBuffer cb = CharBuffer.allocate(maxBytes);

		d.onMalformedInput(CodingErrorAction.IGNORE);
		d.decode(bb, cb, true);
		d.flush(cb);

		return new String(cb.array(), 0, cb.position());
	}

}
