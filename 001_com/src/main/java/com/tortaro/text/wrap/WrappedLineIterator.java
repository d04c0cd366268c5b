package com.tortaro.text.wrap;

/**
 * This class provides the ability to iterate the lines of a wrapped text.  The
 * clients can call {@link #getPosition()} after each call to {@link #next()} to
 * determine how much input text was consumed to form the next line.  This class
 * is not thread safe.
 */
public class WrappedLineIterator implements LineIterator {

	private final String text;

	private final StringMeasurer measurer;

	private final int maxWidth;

	private int position;

	private int end;

	public WrappedLineIterator(String text, StringMeasurer measurer, int maxWidth) {
		this.text = text;
		this.measurer = measurer;
		this.maxWidth = maxWidth;

		position = 0;
		// The end is fixed at construction; reset() rewinds only the position.
		end = text.length();
	}

	@Override
	public void reset() {
		position = 0;
	}

	@Override
	public String next() {
		if (!hasNext()) {
			return null;
		}

		int start = position;
		position = findLineEnd();
		return text.substring(start, position);
	}

	/**
	 * Gets the current position within the source text.
	 * @return the current position in characters
	 */
	public int getPosition() {
		return position;
	}

	@Override
	public boolean hasNext() {
		int pos = position;
		while (pos < end && LineBreaker.breakClassOf(text.codePointAt(pos)).isSpaceSeparator()) {
			pos++;
		}

		// Leading spaces are skipped only after the first line, so the first line keeps its
		// indentation.
		if (position > 0) {
			position = pos;
		}

		return position != end;
	}

	private int findLineEnd() {
		return clampToEnd(findBreakIndex());
	}

	private int measureRange(int start, int end) {
		return measurer.measure(text.substring(start, end));
	}

	private int findBreakIndex() {
		// The search starts at position + 1, so a candidate line holds at least one character.
		return ThresholdSearch.searchBoundary(index -> measureRange(position, index), maxWidth, position + 1, end);
	}

	private int clampToEnd(int index) {
		// At or past the end, the rest of the text is the line; otherwise the index moves back to
		// a break position, with the line start as the lower limit.
		return index >= end ? end : LineBreaker.findBreakPosition(text, index, position);
	}
}
