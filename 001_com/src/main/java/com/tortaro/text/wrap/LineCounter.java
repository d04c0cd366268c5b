package com.tortaro.text.wrap;

import org.apache.commons.lang3.StringUtils;

/**
 * Measures the height needed to display text wrapped to a maximum width.
 */
public class LineCounter {

	private static final String SAMPLE_TEXT = "A";

	private final HeightMeasurer measurer;

	private final int maxWidth;

	private int availableWidth;

	public LineCounter(HeightMeasurer measurer, int maxWidth) {
		this.measurer = measurer;
		this.maxWidth = maxWidth;
		// The default is unlimited, so every line is wrapped exactly unless a limit is set.
		this.availableWidth = Integer.MAX_VALUE;
	}

	public void setAvailableWidth(int availableWidth) {
		this.availableWidth = availableWidth;
	}

	/**
	 * Returns the height needed to display the text, split into its paragraphs.
	 *
	 * @param text the input text to measure
	 * @return the height of the wrapped text
	 */
	public int countLines(String text) {
		return countLinesIn( LineUtil.splitLines(text).toArray(new String[0]) );
	}

	/**
	 * Returns the total height needed to display the paragraphs; each paragraph
	 * is limited to the space left by the paragraphs before it.
	 *
	 * @param paragraphs the paragraphs to measure
	 * @return the height of the wrapped paragraphs
	 */
	public int countLinesIn(String... paragraphs) {
		int myLines = 0;
		// Each paragraph gets only the space left by earlier paragraphs. The space is in height
		// units, because it is divided by the line height.
		for(String p : paragraphs)
			myLines += countParagraphLines(p, availableWidth - myLines);

		return myLines;
	}

	// Wraps lines that fit in the given space; the rest is estimated from the width of a sample character.
	private int countParagraphLines(String text, int availableWidth) {
		int minHeight = measurer.measureHeight(SAMPLE_TEXT);
		// An empty paragraph still takes one line height.
		if (StringUtils.isEmpty(text)) return minHeight;

		// This is how many lines fit the remaining space and are wrapped exactly. For example, 100
		// / 16 gives 6.
		int lowerBound = availableWidth/minHeight;

		WrappedLineIterator iter = new WrappedLineIterator(text, measurer, maxWidth);
		int lines;
		for (lines = 0; lines < lowerBound; lines++) {
			String next = iter.next();
			if (next == null)
				return (lines*minHeight);
		}
		// Text after the exactly wrapped lines is estimated by character count rather than
		// wrapped.
		return (lines + countWrappedLines(text.substring(iter.getPosition()))) * minHeight;

	}

	private int countWrappedLines(String text) {
		if (StringUtils.isBlank(text)) return 0;

		int stringWidth = measurer.measure(SAMPLE_TEXT);
		// For example, a width of 200 and a sample width of 10 give 20 characters per line, so 45
		// remaining characters count as 3 lines.
		int charPerLine = Math.max(1, maxWidth/stringWidth);
		return (int) Math.ceil(((double)text.length())/charPerLine);
	}

}
