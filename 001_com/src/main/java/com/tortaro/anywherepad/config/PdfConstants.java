/*
 * Holds PDF-related names: one-letter action codes, the Named destination type, the four
 * page-navigation directives, and A4 page dimensions in inches.
 */
package com.tortaro.anywherepad.config;

public class PdfConstants
{
    public static final String ACTION_CODE_A = "A";
    public static final String ACTION_CODE_S = "S";
    public static final String DEST_NAMED = "Named";
    public static final String ACTION_CODE_N = "N";

    // Navigation Directives
    public static final String NEXT_PAGE = "NextPage";
    public static final String PREV_PAGE = "PrevPage";
    public static final String FIRST_PAGE = "FirstPage";
    public static final String LAST_PAGE = "LastPage";

    public static final String PAGE_NAME = "Page";
    public static final String PREVIOUS_NAME = "Previous";

    // A4 page size (inches)
    public static final double A4_WIDTH_INCHES = 8.26772;
    /**
     * 8.26772 × 25.4 ≈ 210 mm and 11.6929 × 25.4 ≈ 297 mm, the A4 size; at 72 points per inch that
     * is about 595 × 842 points.
     */
    public static final double A4_HEIGHT_INCHES = 11.6929;
    public static final double CENTIMETER_FACTOR = 1.113497646;
}
