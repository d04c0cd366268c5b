package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.DateFormatKey;

import java.time.format.DateTimeFormatter;

/**
 * Builtin date styles for AnywherePad date and time formats.
 *
 */
public enum DateStyle {

	/** Short date style. */
	SHORT(DateFormatKey.DATE_FORMAT_SHORT),

	/** Medium style. */
	MEDIUM(DateFormatKey.DATE_FORMAT_MEDIUM, DateFormatKey.DATE_FORMAT_MEDIUM_NO_YEAR),

	/** Long style. */
	LONG(DateFormatKey.DATE_FORMAT_LONG, DateFormatKey.DATE_FORMAT_LONG_NO_YEAR),

	/** Full style. */
	FULL(DateFormatKey.DATE_FORMAT_FULL);

	/** The format to use, when the year is included. */
	private final DateFormatKey dateFormat;

	/**
	 * The format to use, when the year is not included. Set to {@code null}, if year should
	 * always be included.
	 */
	private final DateFormatKey dateFormatNoYear;

	/**
	 * Creates a new style that always includes the year.
	 *
	 * @param dateFormatVal The format to use, when the year is included.
	 */
	private DateStyle(DateFormatKey dateFormatVal) {
		// Single-format styles pass null, so SHORT and FULL reject every no-year request.
		this(dateFormatVal, null);
	}

	/**
	 * Creates a new style.
	 *
	 * @param dateFormatVal The format to use, when the year is included.
	 * @param dateFormatNoYearVal The format to use, when the year is not included. May be
	 * 		{@code null}, if year should always be included.
	 */
	private DateStyle(DateFormatKey dateFormatVal, DateFormatKey dateFormatNoYearVal) {
		dateFormat = dateFormatVal;
		dateFormatNoYear = dateFormatNoYearVal;
	}

	/**
	 * The style's formatter for formatting <em>with</em> year.
	 *
	 * @return the format for the current locale.
	 */
	DateTimeFormatter getFormatter() {
		// The locale is looked up on each call, so a locale change in AppContext takes effect at
		// the next format.
		return dateFormat.getFormatter(AppContext.getLocale());
	}

	/**
	 * The style's formatter for formatting <em>without</em> year.
	 *
	 * @return the format for the current locale.
	 * @throws ApplicationException if removing the year is not supported by this style.
	 */
	DateTimeFormatter getFormatterNoYear() {
		// Checked first so a missing no-year format fails with ApplicationException instead of a
		// NullPointerException.
		requireNoYearSupport();
		return dateFormatNoYear.getFormatter(AppContext.getLocale());
	}

	/**
	 * Throws an exception if removing the year is not supported by this style.
	 */
	void requireNoYearSupport() {
		if (dateFormatNoYear == null) {
			// The builder calls this too, so for example SHORT with withoutYear fails while
			// building, not while formatting.
			throw new ApplicationException(this + " does not support hiding of the current year.");
		}
	}

}
