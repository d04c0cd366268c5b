/*
 * Formats an interval as a full-date range. The localized MTG_SCHEDULE_DATE_FULL_FORMAT pattern is
 * applied separately to the local start and the local end, and the two strings are joined by the
 * schedule's date-range format; zoned times play no part.
 */
package com.tortaro.anywherepad.meeting3;

import com.tortaro.anywherepad.config.DateTimeField;
import com.tortaro.anywherepad.config.ScheduleFormat;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.schedule.TimeInterval;
import com.tortaro.anywherepad.schedule.TimeIntervalFormatter;

public class FullDateRangeFormatter implements TimeIntervalFormatter {

    @Override
    public String format(TimeInterval interval) {
        String format = UiText.MTG_SCHEDULE_DATE_FULL_FORMAT.getText();
        String start = DateTimeField.applyAll(interval.getStartLocal(), format);
        String end = DateTimeField.applyAll(interval.getEndLocal(), format);
        return ScheduleFormat.MTG_SCHEDULE_DATE_RANGE_FORMAT.format(start, end);
    }
}
