package com.tortaro.text.wrap;

/**
 * Provides a method to measure the width of a String.
 */
public interface StringMeasurer {

	/**
	 * Returns the width of the text; the wrap classes fit lines against this value.
	 */
	int measure(String text);

	/**
	 * Closes this StringMeasurer, freeing any resources used.
	 */
	void close();

}
