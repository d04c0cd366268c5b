package com.tortaro.anywherepad.ui.utils;

/**
 * Converts print measures to the pixels of the rendered agenda pages, which are 680 px wide for an
 * 8.5 inch page (80 px to the inch).
 */
public final class PrintUnits {

    private static final double PIXELS_PER_INCH = 80.0;

    private PrintUnits() {
    }

    public static int inchesToPixels(double inches) {
        return (int) Math.round(inches * PIXELS_PER_INCH);
    }
}
