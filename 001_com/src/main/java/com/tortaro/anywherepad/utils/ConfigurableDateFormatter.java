package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.config.DateFormatKey;
import com.tortaro.anywherepad.config.DateTimeField;
import com.tortaro.anywherepad.config.UiText;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.Temporal;

/**
 * This format is configurable by various initiating methods.
 *
 */
public class ConfigurableDateFormatter implements TemporalFormatter {

	/** The base format. */
	DateStyle style;
	/** {@code true} to incorporate the time. */
	boolean showTime;
	/** {@code true} to use "today" for today's date. */
	boolean useToday;
	/** {@code true} to use "yesterday" for yesterday's date. */
	boolean useYesterday;
	/** Determines the year handling. */
	TriState2 conditionalMode;
	/** {@code true} to show time zone, {@code false} otherwise. */
	boolean showTimezone;
	/** {@code true} to show short version of time zone, {@code false} otherwise. */
	boolean shortTimezone;

	/**
	 * Creates a new instance.
	 *
	 * @param styleVal the basic style to use. Must not be {@code null}.
	 */
	ConfigurableDateFormatter(DateStyle styleVal) {
		// Defaults: date only, year always shown, no "today" or "yesterday", and no time zone.
		style = styleVal;
		showTime = false;
		useToday = false;
		useYesterday = false;
		// TRUE takes the default branch in selectFormatter, which always includes the year.
		conditionalMode = TriState2.TRUE;
		showTimezone = false;
		shortTimezone = false;
	}

	/**
	 * Formats the temporal value into a String. Returns an empty string for {@code null}.
	 *
	 * {@inheritDoc}
	 */
	@Override
	public String format(Temporal tmpObj) {
		if (tmpObj == null) {
			return "";
		}
		// Fails before any formatting starts.
		checkTimeAllowed(tmpObj);
		try {
			return formatWithZone(tmpObj);
		} catch (ApplicationException aex) {
			// we will not catch our own exceptions
			throw aex;
		} catch (Exception ex) {
			// Any other failure, such as a formatter field the value lacks, is wrapped together
			// with the value.
			throw new ApplicationException("Cannot format the given dateTime " + tmpObj, ex);
		}
	}

    /**
     * Formats the temporal value on the basis of current {@link #showTimezone}.
     *
     * @param tmpObj the temporal value to format.
     */
    private String formatWithZone(Temporal tmpObj) {
        String dateText = formatDatePart(tmpObj);
        if (!showTimezone) {
            return dateText;
        }
        // The date text is placed into the template first. The zone field is then filled from the
        // zoned value.
        String basic = UiText.MTG_SCHEDULE_DATE_TIMEZONE_FORMAT.getText();
        basic = DateTimeField.DATE.replace(basic, dateText);
        ZonedDateTime filled = toZonedDateTime(tmpObj);
        return (shortTimezone ? DateTimeField.TIMEZONE_SHORT : DateTimeField.TIMEZONE).apply(filled, basic);
    }

    private ZonedDateTime toZonedDateTime(Temporal tmpObj) {
		if (tmpObj instanceof ZonedDateTime) {
			return (ZonedDateTime) tmpObj;
		}
		ZonedDateTime filled;
		if (tmpObj instanceof LocalDateTime) {
			// Interpreted in the JVM default zone, so the zone text depends on the machine's
			// setting.
			filled = ((LocalDateTime) tmpObj).atZone(ZoneId.systemDefault()); // apply system time zone
		} else if (tmpObj instanceof LocalDate) {
			// Becomes midnight of that day and goes through the LocalDateTime branch. Other types,
			// such as Instant, are rejected below.
			filled = toZonedDateTime(((LocalDate) tmpObj).atTime(LocalTime.MIN)); // atMidnight
		} else {
			throw new ApplicationException("Cannot add time zones to " + tmpObj.getClass().getSimpleName() + " objects.");
		}
        return filled;
    }

    /**
	 * Formats the date part of the temporal value on the basis of current {@link #showTime},
	 * {@link #useToday} and {@link #useYesterday}.
	 *
	 * @param tmpObj the temporal value to format.
	 */
	private String formatDatePart(Temporal tmpObj) {
		String basic;
		// "today" wins over "yesterday". Either word replaces the whole date, including any year
		// handling.
		if (useToday && DateTimeUtil.isToday(tmpObj)) {
			basic = UiText.DATE_TODAY.getText();
		} else if (useYesterday && DateTimeUtil.isYesterday(tmpObj)) {
			basic = UiText.DATE_YESTERDAY.getText();
		} else {
			basic = formatWithFormatter(tmpObj);
		}

		if (!showTime) {
			return basic;
		}

		// Format: date and time, with a separator in between.
		String dateTimeFormat = UiText.GEN_DATE_TIME_FORMAT_WITH_SEPARATOR.getText();
		// With time shown, the relative word is still combined with the time.
		basic = DateTimeField.DATE.replace(dateTimeFormat, basic);
		basic = DateTimeField.TIME.replace(basic, formatTimePart(tmpObj));
		return basic;
	}

	/**
	 * Formats the time part of the temporal value.
	 *
	 * @param tmpObj the temporal value to format.
	 */
	private String formatTimePart(Temporal tmpObj) {
		return DateFormatKey.TIME_FORMAT.format(tmpObj);
	}

    /**
	 * Checks if time formatting is permitted. That is, time formatting is not permitted, if the
	 * temporal object is a pure date.
	 *
	 * @param tmpObj the temporal value to format.
	 */
	private void checkTimeAllowed(Temporal tmpObj) {
		// A LocalDate is only accepted without time. With showTimezone it is treated as midnight.
		if (showTime && (tmpObj instanceof LocalDate)) {
			throw new ApplicationException("LocalDates have no time and cannot be formatted with time");
		}
	}

	/**
	 * Formats with a formatter. Selects the formatter on the basis of {@link #conditionalMode}.
	 *
	 * @param tmpObj the temporal value to format.
	 */
	private String formatWithFormatter(Temporal tmpObj) {
		return selectFormatter(tmpObj).format(tmpObj);
	}

	private DateTimeFormatter selectFormatter(Temporal tmpObj) {
		DateTimeFormatter formatter;
		switch (conditionalMode) {
			case CONDITIONAL:
				// CONDITIONAL drops the year only for dates in the current year.
				formatter = DateTimeUtil.isThisYear(tmpObj) ? style.getFormatterNoYear() : style.getFormatter();
				break;
			case FALSE:
				formatter = style.getFormatterNoYear();
				break;
			default:
				formatter = style.getFormatter();
				break;
		}
		return formatter;
	}
}
