package com.tortaro.text.wrap;

import java.awt.Graphics2D;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.graphics.Font;

/**
 * This class provides the ability to wrap text for display.
 *
 */
public abstract class TextWrapper2 {

	private final MeasurerFactory measurerFactory;

	private final int maxWidth;

	private final int maxLines;

	/**
	 * Package-private, so wrappers are built through TextWrapperBuilder. Every subclass passes
	 * through these checks, so a negative width or line count fails at build time.
	 */
	TextWrapper2(MeasurerFactory measurerFactory, int maxWidth, int maxLines) {
		// A width of zero is accepted.
		if (maxWidth < 0) {
			throw new IllegalArgumentException("The maximum width should be a non-negative integer.");
		}

		if (maxLines < 0) {
			throw new IllegalArgumentException("The maximum number of lines should be a non-negative integer.");
		}

		this.measurerFactory = Objects.requireNonNull(measurerFactory);
		this.maxWidth = maxWidth;
		// Zero means no line limit and is stored as Integer.MAX_VALUE, so later code needs no
		// special case.
		this.maxLines = maxLines == 0 ? Integer.MAX_VALUE : maxLines;
	}

	public static TextWrapperBuilder create(MeasurerFactory measurerFactory, int maxWidth) {
		return new TextWrapperBuilder(measurerFactory, maxWidth);
	}

	public static TextWrapperBuilder createSWT(Font font, int maxWidth) {
		return new TextWrapperBuilder(MeasurerFactory.ofSWT(font), maxWidth);
	}

	public static TextWrapperBuilder createAWT(Graphics2D g2d, java.awt.Font font, int maxWidth) {
		return new TextWrapperBuilder(MeasurerFactory.ofAWT(g2d, font), maxWidth);
	}

	/**
	 * Wraps the specified text to the specified width.
	 *
	 * @param text the input text to wrap
	 * @return the wrapped text
	 */
	public abstract String wrap(String text);

	/**
	 * Wraps the specified text to the specified width.
	 *
	 * @param text the input text to wrap
	 * @return the wrapped lines
	 */
	public abstract List<String> wrapToLines(String text);

	int getMaxLines() {
		return maxLines;
	}

	int getMaxWidth() {
		return maxWidth;
	}

	/**
	 * Each call creates a new measurer, which the caller must close.
	 */
	StringMeasurer createMeasurer() {
		return measurerFactory.createStringMeasurer();
	}

	MeasurerFactory getMeasurerFactory() {
		return measurerFactory;
	}
}
