/*
 * Shared byte-size units, date and number formatters, and format name strings used across the
 * program.
 */
package com.tortaro.constants;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public final class FormatConstants {
	
	/**
	 * Math.pow returns a double, exact for these powers and cast to long: 2^20 is 1,048,576 and
	 * 2^10 is 1,024.
	 */
	public static final long MEBIBYTE = (long)Math.pow(2, 20);
	public static final long KIBIBYTE = (long)Math.pow(2, 10);
	
	public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("MMMMM dd, yyyy h:mm a");
	public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("h:mm a");
	/**
	 * Always shows two decimals with grouping, so 1234.5 formats as "1,234.50" and 0 as "0.00"
	 * under the default locale symbols.
	 */
	public static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("#,##0.00");
	public static final SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
	public static final SimpleDateFormat WEEKDAY_FORMAT = new SimpleDateFormat("EEEEE");
	public static final SimpleDateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("MMM d, yyyy h:mm a");
	
	public static final String BND_FORMAT = "BND";
	public static final String PDF_FORMAT = "PDF";
	
	private FormatConstants() {
		// Intentionally blank
	}
}
