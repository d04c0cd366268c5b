package com.tortaro.owlpad.constant;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

/**
 * Constants used for AApad.
 * 
 */
public final class OwlPadConst {
	
	/**
	 * Holds only static constants, and the private constructor keeps it from being instantiated.
	 * The size constants are powers of two: FILE_SIZE_KB is 1024 bytes and FILE_SIZE_MB is 1048576
	 * bytes.
	 */
	private OwlPadConst() {}

	/** BND extension file. */	
	public static final String BINDER_EXTENSION = "BND";

	/** PDF extension file. */
	public static final String PDF_EXTENSION = "PDF";

	/** Bytes in megabytes. */
	public static final long FILE_SIZE_MB = (long) Math.pow(2, 20);

	/** Bytes in kilobytes. */
	public static final long FILE_SIZE_KB = (long) Math.pow(2, 10);

	/** Default date format is MMMMM dd yyyy HH:mm */
	public static final SimpleDateFormat AAPAD_DATE_TIME_FORMAT = new SimpleDateFormat("MMMMM dd, yyyy HH:mm");
	
	/** Default time format is HH:mm */
	public static final SimpleDateFormat AAPAD_TIME_FORMAT = new SimpleDateFormat("HH:mm");

	/** Default size format is #,##0.00 */
	public static final DecimalFormat AAPAD_SIZE_FORMAT = new DecimalFormat("#,##0.00");
	
	/** DMS Annotations Date format is yyyy-dd-MM HH:mm:ss */
	public static final SimpleDateFormat DMS_XML_DATE_FORMAT = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
	
	/** DMS Notes Date Format */
	public static final SimpleDateFormat WEEKDAY_ONLY_DATE_FORMAT = new SimpleDateFormat("EEEEE");
}
