/*
 * Names the date and time patterns kept in the message bundle. Each constant holds a bundle key,
 * which may differ from its name (SHORT_MONTH_FORMAT reads SHORT_MONTH). Every formatter or
 * SimpleDateFormat is built fresh from the pattern looked up at call time, so nothing is cached
 * between calls.
 */
package com.tortaro.anywherepad.config;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.utils.Messages;

import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Locale;

public enum DateFormatKey {

	// @formatter:off

	CALENDAR_MONTH_YEAR_FORMAT("CALENDAR_MONTH_YEAR_FORMAT"),
	DATE_FORMAT_FULL("DATE_FORMAT_FULL"),
	DATE_FORMAT_LONG("DATE_FORMAT_LONG"),
	DATE_FORMAT_LONG_NO_YEAR("DATE_FORMAT_LONG_NO_YEAR"),
	DATE_FORMAT_MEDIUM("DATE_FORMAT_MEDIUM"),
	DATE_FORMAT_MEDIUM_NO_YEAR("DATE_FORMAT_MEDIUM_NO_YEAR"),
	DATE_FORMAT_SHORT("DATE_FORMAT_SHORT"),
	MTG_DATE_FORMAT("MTG_DATE_FORMAT"),
	MTG_DAY_FORMAT("MTG_DAY_FORMAT"),
	MTG_MONTH_FORMAT("MTG_MONTH_FORMAT"),
	MTG_TIMEZONE_FORMAT("MTG_TIMEZONE_FORMAT"),
	MTG_YEAR_FORMAT("MTG_YEAR_FORMAT"),
	SECONDS_FORMAT("SECONDS_FORMAT"),
	SHORT_MONTH_FORMAT("SHORT_MONTH"),
	SHORT_DAY_OF_WEEK_FORMAT("SHORT_DAY_OF_WEEK"),
	SHORT_TIMEZONE_FORMAT("TIMEZONE_SHORT_FORMAT"),
	TIME_FORMAT("GEN_TIME_FORMAT"),

	// @formatter:on
	;

	private String resourceKey;

	private DateFormatKey(String bundleKey) {
		this.resourceKey = bundleKey;
	}

	public String format(TemporalAccessor date) {
		// Uses the application's current locale, so the same key can give different text after
		// that locale changes.
		return getFormatter(AppContext.getLocale()).format(date);
	}

	public SimpleDateFormat getDateFormat() {
		return createDateFormat();
	}

	public DateTimeFormatter getFormatter(Locale locale) {
		return DateTimeFormatter.ofPattern(getPattern(), locale);
	}

	public String getResourceKey() {
		return resourceKey;
	}

	public String getPattern() {
		return Messages.getLabel(resourceKey);
	}

	/**
	 * Builds a new SimpleDateFormat on each call with the JVM default locale, not AppContext's
	 * locale; createLocalizedDateFormat takes an explicit locale instead.
	 */
	public SimpleDateFormat createDateFormat() {
		return new SimpleDateFormat(getPattern());
	}

	public SimpleDateFormat createLocalizedDateFormat(Locale locale) {
		return new SimpleDateFormat(getPattern(), locale);
	}

}
