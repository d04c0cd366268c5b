/*
 * Fills date and time placeholders in a message template by pairing each placeholder with a bundle
 * date pattern. applyAll walks the fields in declaration order, passing each result on to the next
 * field. A field formats the shared instant with the current locale only when its placeholder is
 * present.
 */
package com.tortaro.anywherepad.config;

import com.tortaro.anywherepad.context.AppContext;

import java.time.format.DateTimeFormatter;
import java.time.temporal.Temporal;

public enum DateTimeField {

	// @formatter:off

	DATE(MessagePlaceholder.DATE, DateFormatKey.MTG_DATE_FORMAT),
	DAY(MessagePlaceholder.DAY, DateFormatKey.MTG_DAY_FORMAT),
	MONTH(MessagePlaceholder.MONTH, DateFormatKey.MTG_MONTH_FORMAT),
	// not applied by applyAll
	TIMEZONE_SHORT(MessagePlaceholder.TIMEZONE, DateFormatKey.SHORT_TIMEZONE_FORMAT,false),
	TIME(MessagePlaceholder.TIME, DateFormatKey.TIME_FORMAT),
	TIMEZONE(MessagePlaceholder.TIMEZONE, DateFormatKey.MTG_TIMEZONE_FORMAT),
	YEAR(MessagePlaceholder.YEAR, DateFormatKey.MTG_YEAR_FORMAT)

	// @formatter:on
	;

	private DateFormatKey format;
	private MessagePlaceholder part;
	private boolean enabled;

	private DateTimeField(MessagePlaceholder part, DateFormatKey format) {
		this(part, format, true);
	}
	
	private DateTimeField(MessagePlaceholder part, DateFormatKey format, boolean enabled) {
		this.part = part;
		this.format = format;
		this.enabled = enabled;
	}

	public DateTimeFormatter getFormatter() {
		return format.getFormatter(AppContext.getLocale());
	}

	public String replace(String template, String value) {
		return part.replaceIn(template, value);
	}

	public String apply(Temporal time, String template) {
		// When the placeholder is absent, no formatter is built and the template comes back
		// unchanged.
		if (part.containsIn(template)) {
			return replace(template, getFormatter().format(time));
		}

		return template;
	}

	public static String applyAll(Temporal time, String template) {

		String result = template;
		for (DateTimeField field : DateTimeField.values()) {
			if (field.enabled) {
				result = field.apply(time, result);
			}
		}

		return result;
	}

}
