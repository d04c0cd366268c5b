/*
 * Shared constants for file extensions, byte sizes and display formats.
 */
package com.tortaro.owlpad.constant;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public final class OwlPadConst {

    public static final String BINDER_EXTENSION = "BND";
    public static final String PDF_EXTENSION = "PDF";
    /**
     * 2^20 is 1,048,576 bytes and 2^10 is 1,024 bytes; Math.pow returns a double, so the cast to
     * long is needed.
     */
    public static final long FILE_SIZE_MB = (long) Math.pow(2, 20);
    public static final long FILE_SIZE_KB = (long) Math.pow(2, 10);

    public static final SimpleDateFormat AAPAD_DATE_TIME_FORMAT = new SimpleDateFormat("MMMMM dd, yyyy h:mm a");  //February 11, 2013 2:50 PM
    public static final SimpleDateFormat AAPAD_TIME_FORMAT = new SimpleDateFormat("h:mm a");
    /**
     * Always two decimals with grouping, so 1234.5 formats as 1,234.50.
     */
    public static final DecimalFormat AAPAD_SIZE_FORMAT = new DecimalFormat("#,##0.00");
    public static final SimpleDateFormat DMS_XML_DATE_FORMAT = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
    public static final SimpleDateFormat WEEKDAY_ONLY_DATE_FORMAT = new SimpleDateFormat("EEEEE");

    private OwlPadConst() {
    }

}
