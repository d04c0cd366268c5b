/*
 * Maps the stored integer color codes to AWT colors and back. Any unknown code reads as green, and
 * any unknown color writes as red, so a round trip is not always identity.
 */
package com.tortaro.owlpad.annotations;

import java.awt.Color;

public final class PadAnnotationColor {

	public static final int GREEN = 0;
	public static final int YELLOW = 1;
	public static final int RED = 2;
	public static final int BLUE = 3;
	/**
	 * Code 4 is not defined, so convertIntegerToColor(4) returns green and that writes back as 0.
	 */
	public static final int BLACK = 5;

	public static Color convertIntegerToColor(int color) {
		switch (color) {
		case YELLOW:
			return Color.YELLOW;
		case RED:
			return Color.RED;
		case BLUE:
			return Color.BLUE;
		case BLACK:
			return Color.BLACK;
		case GREEN:
		// Any code that is not listed, including negative ones, gives green.
		default:
			return Color.GREEN;
		}
	}

	public static int convertColorToInteger(Color color) {
		if (Color.YELLOW.equals(color)) {
			return YELLOW;
		} else if (Color.RED.equals(color)) {
			return RED;
		} else if (Color.BLUE.equals(color)) {
			return BLUE;
		} else if (Color.BLACK.equals(color)) {
			return BLACK;
		} else if (Color.GREEN.equals(color)) {
			return GREEN;
		}
		// Null and non-standard colors, for example new Color(1, 2, 3), are stored as RED (2).
		return RED;
	}

}
