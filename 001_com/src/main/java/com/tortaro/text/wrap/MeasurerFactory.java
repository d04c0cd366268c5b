package com.tortaro.text.wrap;

import java.awt.Graphics2D;

import org.eclipse.swt.graphics.Font;

/**
 * A factory object to create a StringMeasurer.
 */
@FunctionalInterface
public interface MeasurerFactory {

	/**
	 * Creates a StringMeasurer object that can be used to measure the width of text.
	 * @return a StringMeasurer
	 */
	StringMeasurer createStringMeasurer();

	/**
	 * Creates a MeasurerFactory that creates an object from a SWT GC and the specified SWT font.
	 * @param font an SWT font to set in the GC before it is used
	 * @return a MeasurerFactory
	 */
	static MeasurerFactory ofSWT(Font font) {
		// Each call opens a new SWT GC through SwtTextMeasurer, so the caller must close every
		// measurer it gets.
		return () -> new SwtTextMeasurer(font);
	}

	/**
	 * Creates a MeasurerFactory that creates measurers from the specified Graphics2D
	 * and the specified AWT font.
	 * @param g2d a Graphics2D object used for measuring
	 * @param font an AWT font used for measuring
	 * @return a MeasurerFactory
	 */
	static MeasurerFactory ofAWT(Graphics2D g2d, java.awt.Font font) {
		// Every measurer from this factory measures with the same Graphics2D instance and font.
		return () -> new Graphics2DMeasurer(g2d, font);
	}

}
