package com.tortaro.menu;

/**
 * Internal data structure.
 */
class TooltipLine {
    String text;
    /**
     * Measured pixel width of text in the tooltip font; it drives alignment and maxLineWidth.
     */
    int width;
}
