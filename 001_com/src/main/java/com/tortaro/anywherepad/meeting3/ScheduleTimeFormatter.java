/*
 * Formats an interval's local start and end with the time field's formatter, giving one time for a
 * zero-length interval and a start-to-end range otherwise.
 */
package com.tortaro.anywherepad.meeting3;

import com.tortaro.anywherepad.config.DateTimeField;
import com.tortaro.anywherepad.config.ScheduleFormat;
import com.tortaro.anywherepad.schedule.TimeInterval;
import com.tortaro.anywherepad.schedule.TimeIntervalFormatter;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Formats the start and end times of a time interval.
 */
public class ScheduleTimeFormatter implements TimeIntervalFormatter {
    /**
     * @see com.tortaro.anywherepad.schedule.TimeIntervalFormatter#format(com.tortaro.anywherepad.schedule.TimeInterval)
     */
    @Override
    public String format(TimeInterval interval) {
        ZonedDateTime start = interval.getStartLocal();
        ZonedDateTime end = interval.getEndLocal();
        DateTimeFormatter formatter = DateTimeField.TIME.getFormatter();

        // Example: an interval that starts and ends at the same instant shows only its start time,
        // with no range separator.
        if (interval.getDuration().isZero()) {
            return formatter.format(start);
        }

        return ScheduleFormat.MTG_SCHEDULE_DATE_RANGE_FORMAT.format(formatter.format(start),
                formatter.format(end));
    }
}
