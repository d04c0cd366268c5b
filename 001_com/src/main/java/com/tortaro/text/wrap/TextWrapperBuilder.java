package com.tortaro.text.wrap;

import com.tortaro.anywherepad.ui.utils.TruncationMode;

public class TextWrapperBuilder {

	private final MeasurerFactory measurerFactory;

	private final int width;

	/**
	 * Defaults to unlimited. Zero also means unlimited once it reaches TextWrapper2.
	 */
	private int maxLines = Integer.MAX_VALUE;

	private TruncationMode truncation = TruncationMode.TRUNCATE_RIGHT;

	private boolean even = false;

	private int indent = 0;

	/**
	 * The width is not checked here; the TextWrapper2 constructor rejects negative values when
	 * build() runs.
	 */
	public TextWrapperBuilder(MeasurerFactory measurerFactory, int width) {
		this.measurerFactory = measurerFactory;
		this.width = width;
	}

	public TextWrapperBuilder evenLines() {
		this.even = true;
		return this;
	}

	public TextWrapperBuilder maxLines(int maxLines) {
		if (maxLines < 0) {
			throw new IllegalArgumentException("The maximum number of lines should be a non-negative integer.");
		}

		this.maxLines = maxLines;
		return this;
	}

	/**
	 * A wider value is the width the lines wrap at instead of the one given to the constructor
	 * (MeetingSection.adjustToWidth hands its title labels the list's available width on each resize);
	 * a smaller one, such as the 1 of the chat thread's name label, keeps the constructor's width.
	 */
	public TextWrapperBuilder indent(int indent) {
		this.indent = indent;
		return this;
	}

	public TextWrapperBuilder truncation(TruncationMode truncation) {
		this.truncation = truncation;
		return this;
	}

	/**
	 * Even lines are supported only with right truncation. A null truncation makes the switch
	 * throw NullPointerException.
	 */
	public TextWrapper2 build() {
		final int width = Math.max(indent, this.width);
		if (even) {
			if (truncation == TruncationMode.TRUNCATE_RIGHT) {
				return new TextWrapper(measurerFactory, width, maxLines);
			}
			throw new IllegalStateException("Cannot create an EvenStringWrapper using other truncate direction besides RIGHT.");
		} else {
			switch (truncation) {
			case TRUNCATE_LEFT:
				return new StartEllipsizer(measurerFactory, width, maxLines);
			case TRUNCATE_MIDDLE:
				return new MiddleEllipsizer(measurerFactory, width, maxLines);
			case TRUNCATE_RIGHT:
			default:
				return new EndEllipsizer(measurerFactory, width, maxLines);
			}

		}
	}
}
