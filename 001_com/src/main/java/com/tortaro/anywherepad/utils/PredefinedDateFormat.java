package com.tortaro.anywherepad.utils;

import java.time.format.DateTimeFormatter;
import java.time.temporal.Temporal;

/**
 * Utility date, time and date time formatters used within AnywherePad.
 * <p>
 * Note that the formats <strong>are not</strong> parsers.
 *
 */
public enum PredefinedDateFormat implements TemporalFormatter {

	/**
	 * Date format with the medium date style and no time.
	 */
	GENERAL_DATE(new DateFormatBuilder(DateStyle.MEDIUM).build()),

	/**
	 * General date time format with both date and time.
	 */
	GENERAL_DATE_TIME(new DateFormatBuilder(DateStyle.MEDIUM).withTime().build()),

	/**
	 * Date format with the long date style and time.
	 */
	LONG_DATE_TIME(new DateFormatBuilder(DateStyle.LONG).withTime().build()),

	/**
	 * Date format with the medium date style and no time. Uses "today" and "yesterday".
	 */
	DATE_WITH_TODAY_AND_YESTERDAY(new DateFormatBuilder(DateStyle.MEDIUM).withTodayAndYesterday().build()),

	/**
	 * Date format with the medium date style and time. Uses "today" and "yesterday".
	 */
	DATE_TIME_WITH_TODAY_AND_YESTERDAY(new DateFormatBuilder(DateStyle.MEDIUM).withTime().withTodayAndYesterday().build()),

	/**
	 * Date format with the medium date style. Excludes the year, when the year is this year.
	 */
	COMPACT_DATE(new DateFormatBuilder(DateStyle.MEDIUM).withConditionalYear().build()),

	/**
	 * Date format with the medium date style. Excludes the year.
	 */
	GENERAL_MONTH_DAY(new DateFormatBuilder(DateStyle.MEDIUM).withoutYear().build()),

	/**
	 * Date format with the long date style. Excludes the year.
	 */
	LONG_MONTH_DAY(new DateFormatBuilder(DateStyle.LONG).withoutYear().build()),

	/**
	 * Date time format with the pattern "yyyy-dd-MM HH:mm:ss".
	 */
	DMS_DATE(DateTimeFormatter.ofPattern("yyyy-dd-MM HH:mm:ss")::format),

	/**
	 * Date format with the medium date style, time, "today" and "yesterday" and full time zone.
	 */
	DATE_TIME_WITH_TODAY_YESTERDAY_TIMEZONE(new DateFormatBuilder(DateStyle.MEDIUM).withTime().withTodayAndYesterday().withTimezone().build()),
	
	/**
	 * Meeting minutes separator date with the pattern "yyyy-MM-dd, HH:mm O".
	 */
	MEETING_MINUTES_SEPARATOR_DATE(DateTimeFormatter.ofPattern("yyyy-MM-dd, HH:mm O")::format),

	/**
	 * Date and Time with short time zone.
	 */
	DATE_TIME_WITH_SHORT_TIMEZONE(new DateFormatBuilder(DateStyle.MEDIUM).withTime().withTimezone().withShortTimezone().build());

	/**
	 * Either a ConfigurableDateFormatter or a method reference to DateTimeFormatter.format.
	 */
	private final TemporalFormatter formatter;

	/**
	 * Constants are built during class initialization. A builder call that throws here, such as
	 * withoutYear on a style with no no-year format, makes the whole enum fail to load.
	 */
	private PredefinedDateFormat(TemporalFormatter formatterVal) {
		formatter = formatterVal;
	}

	@Override
	public synchronized String format(Temporal tmpObj) {
		// Pattern constants hand the value straight to DateTimeFormatter, so null is not turned
		// into an empty string. A value lacking a field the pattern needs, such as the offset for
		// "O", throws.
		return formatter.format(tmpObj);
	}
}
