package com.tortaro.anywherepad.meeting3;

import com.tortaro.anywherepad.config.DateTimeField;
import com.tortaro.anywherepad.config.ScheduleFormat;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.schedule.TimeIntervalFormatter;
import com.tortaro.anywherepad.schedule.TimeIntervalSetFormatter;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;
import com.tortaro.anywherepad.utils.TemporalFormatter;

import java.time.ZonedDateTime;
import java.util.Collections;
import java.util.List;

/**
 * Formats a schedule into a block schedule: a plain date range, a single-day block, or a date range.
 */
public class BlockScheduleFormatter implements TimeIntervalSetFormatter<MeetingSchedule> {

    /**
     * Formats the meeting schedule into a block schedule.
     *
     * @see com.tortaro.anywherepad.schedule.TimeIntervalSetFormatter#toLines(com.tortaro.anywherepad.schedule.TimeIntervalSet)
     * @see #formatSchedule(MeetingSchedule)
     */
    @Override
    public List<String> toLines(MeetingSchedule schedule) {
        // Always yields exactly one line.
        return Collections.singletonList(formatSchedule(schedule));
    }

    /**
     * The short-form check comes first, so a schedule that qualifies is shown as a plain date
     * range even when it lies on a single day.
     */
    private String formatSchedule(MeetingSchedule schedule) {
        if (isShortForm(schedule)) {
            return formatPlainDate(schedule);
        }

        if (schedule.isSingleDay()) {
            return formatBlock(schedule);
        }

        return formatDateRange(schedule);
    }

    /**
     * Whether to use the short form or not.
     * 
     * <p>
     * Override this to change which to use in the block formatting.
     * 
     * @param schedule
     *            to determine whether short form should be used
     * @return {@code true} if the short form should be used.
     */
    protected boolean isShortForm(MeetingSchedule schedule) {
        // Short form applies only to schedules that are not all-day and for which isSameOffset is
        // false.
        return !schedule.isSameOffset() && !schedule.computeSpan();
    }

    private String formatPlainDate(MeetingSchedule schedule) {
        TimeIntervalFormatter formatter = new FullDateRangeFormatter();
        return formatter.format(schedule.getSpan());
    }

    /**
     * Format a single-block schedule.
     * 
     * @param schedule
     *            to format
     * @return the formatted schedule.
     */
    protected String formatBlock(MeetingSchedule schedule) {
        // The time range comes from the whole span. It is inserted before applyAll, so applyAll
        // fills the remaining fields from the start date.
        String time = new ScheduleTimeFormatter().format(schedule.getSpan());
        String format = schedule.computeSpan() ? UiText.MTG_SCHEDULE_DATE_BLOCK_ALL_DAY_FORMAT.getText()
                : UiText.MTG_SCHEDULE_DATE_BLOCK_FORMAT.getText();
        String template = DateTimeField.TIME.replace(format, time);
        return DateTimeField.applyAll(schedule.getStartZoned(), template);
    }

    private String formatDateRange(MeetingSchedule schedule) {
        ZonedDateTime start = schedule.getStartZoned();
        ZonedDateTime end = schedule.getEndZoned();

        // All-day schedules show dates only; others show date and time.
        TemporalFormatter format = schedule.computeSpan() ? PredefinedDateFormat.GENERAL_DATE : PredefinedDateFormat.GENERAL_DATE_TIME;
        String startString = format.format(start);
        String endString = format.format(end);

        // if same day, only show on single day
        String range = start.toLocalDate().equals(end.toLocalDate()) ? startString
                : ScheduleFormat.MTG_SCHEDULE_DATE_RANGE_FORMAT.format(startString, endString);

        if (schedule.computeSpan()) {
            // all-day schedules get no timezone
            return range;
        }

        // The zone text is taken from the start time only.
        return appendTimezone(range, start);
    }

    /**
     * Appends the timezone to the date.
     * 
     * <p>
     * This can be overridden for implementations that do not want to append the timezone.
     * 
     * @param date
     *            the formatted date to append
     * @param time
     *            the time to get the timezone from
     * @return the date with the timezone appended to it.
     */
    protected String appendTimezone(String date, ZonedDateTime time) {
        // The date is inserted first, then the timezone field is filled from time.
        String template = UiText.MTG_SCHEDULE_DATE_TIMEZONE_FORMAT.getText();
        String formatted = DateTimeField.DATE.replace(template, date);
        return DateTimeField.TIMEZONE.apply(time, formatted);
    }
}
