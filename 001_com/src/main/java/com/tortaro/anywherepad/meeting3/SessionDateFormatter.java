/*
 * Formats both zoned ends with the GENERAL_DATE_TIME pattern and joins them with the schedule's
 * date-range format. The joined text is then substituted for the DATE field of the localized
 * timezone template.
 */
package com.tortaro.anywherepad.meeting3;

import com.tortaro.anywherepad.config.DateTimeField;
import com.tortaro.anywherepad.config.ScheduleFormat;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.schedule.TimeInterval;
import com.tortaro.anywherepad.schedule.TimeIntervalFormatter;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.TemporalFormatter;

import java.time.ZonedDateTime;

/**
 * Formats an interval as a date range together with the timezone of its start.
 */
public class SessionDateFormatter implements TimeIntervalFormatter {

    @Override
    public String format(TimeInterval meetingInterval) {
        TemporalFormatter formatter = PredefinedDateFormat.GENERAL_DATE_TIME;
        ZonedDateTime startZoned = meetingInterval.getStartZoned();
        String start = formatter.format(startZoned);
        String end = formatter.format(meetingInterval.getEndZoned());
        String dateRangeText = ScheduleFormat.MTG_SCHEDULE_DATE_RANGE_FORMAT.format(start, end);
        String dateText = DateTimeField.DATE.replace(UiText.MTG_SCHEDULE_DATE_TIMEZONE_FORMAT.getText(),
                dateRangeText);
        // Only the start's zone fills the TIMEZONE field, even if the end lies in another zone.
        return DateTimeField.TIMEZONE.apply(startZoned, dateText);
    }
}
