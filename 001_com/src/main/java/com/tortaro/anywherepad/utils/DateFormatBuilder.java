package com.tortaro.anywherepad.utils;

/**
 * Permits introducing various configurations to the base date format and building a configured
 * {@link ConfigurableDateFormatter}.
 *
 */
public class DateFormatBuilder {

	/** The crafted formatter. */
	private ConfigurableDateFormatter formatter;

	/**
	 * Creates a new builder.
	 *
	 * @param basicVal the basic style to use. Must not be {@code null}.
	 */
	public DateFormatBuilder(DateStyle basicVal) {
		// The builder mutates this one instance. Setters called after build also change the
		// formatter already returned.
		formatter = new ConfigurableDateFormatter(basicVal);
	}

	/**
	 * Includes the time in the format. The format includes the date and the time.
	 *
	 * @return this for further configuration.
	 */
	public DateFormatBuilder withTime() {
		formatter.showTime = true;
		return this;
	}

	/**
	 * Enables usage of "today" for today's date.
	 *
	 * @return this for further configuration.
	 */
	public DateFormatBuilder withToday() {
		formatter.useToday = true;
		return this;
	}

	/**
	 * Enables usage of "today" and "yesterday".
	 *
	 * @return this for further configuration.
	 */
	public DateFormatBuilder withTodayAndYesterday() {
		formatter.useYesterday = true;
		// Sets the yesterday flag, then delegates so that the today flag is set as well.
		return withToday();
	}

	/**
	 * Omits the year when the date is in the current year.
	 * <p>
	 * This method requires a style supporting removal of the year. Otherwise, an exception is
	 * thrown.
	 *
	 * @return this for further configuration.
	 */
	public DateFormatBuilder withConditionalYear() {
		// Checked before the mode changes, so an unsupported style throws and leaves the formatter
		// unchanged.
		formatter.style.requireNoYearSupport();
		formatter.conditionalMode = TriState2.CONDITIONAL;
		return this;
	}

	/**
	 * Removes the year from the date.
	 * <p>
	 * This method requires a style supporting removal of the year. Otherwise, an exception is
	 * thrown.
	 *
	 * @return this for further configuration.
	 */
	public DateFormatBuilder withoutYear() {
		formatter.style.requireNoYearSupport();
		formatter.conditionalMode = TriState2.FALSE;
		return this;
	}

	/**
	 * Includes the time zone in the format.
	 *
	 * @return this for further configuration.
	 */
	public DateFormatBuilder withTimezone() {
		formatter.showTimezone = true;
		return this;
	}

	/**
	 * Uses the short form of the time zone, when the time zone is included.
	 *
	 * @return this for further configuration.
	 */
	public DateFormatBuilder withShortTimezone() {
		// Has no effect without withTimezone, because formatWithZone returns before reaching the
		// zone.
		formatter.shortTimezone = true;
		return this;
	}

	/**
	 * Returns the finished format.
	 *
	 * @return the format. Never {@code null}.
	 */
	public ConfigurableDateFormatter build() {
		// Repeated calls return the same object.
		return formatter;
	}
}
