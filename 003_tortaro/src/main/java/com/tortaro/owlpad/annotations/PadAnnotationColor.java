package com.tortaro.owlpad.annotations;

import java.awt.Color;

/**
 * Static methods to convert PadAnnotation color value between an Integer and a
 * Color.
 * 
 */
public final class PadAnnotationColor {

    /**
     * Stored integer codes; the value 4 is not assigned.
     */
    public static final int GREEN = 0;
    public static final int YELLOW = 1;
    public static final int RED = 2;
    public static final int BLUE = 3;
    public static final int BLACK = 5;

    /**
     * Convert an int value of a PadAnnotation color into the actual Color
     * object
     * 
     * @param color
     *            int value of the color
     * @return Color object value
     */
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
                return Color.GREEN;
        default:
            return Color.GREEN;
        }
    }

    /**
     * Convert a Color object into an int value of a PadAnnotation
     * 
     * @param color
     *            Color object
     * @return int value of the color
     */
    public static int convertColorToInteger(Color color) {
        if (Color.YELLOW.equals(color)) {
            return YELLOW;
        } else if (Color.RED.equals(color)) {
            return RED;
        } else if (Color.BLUE.equals(color)) {
            return BLUE;
        } else if (Color.BLACK.equals(color)) {
            return BLACK;
        } else {
            // TODO: confirm whether it is indeed GREEN by design
            return GREEN;
        }

    }
}
