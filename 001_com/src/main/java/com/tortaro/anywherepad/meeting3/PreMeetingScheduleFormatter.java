package com.tortaro.anywherepad.meeting3;

import com.tortaro.anywherepad.config.DateTimeField;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.utils.PredefinedDateFormat;

import java.time.ZonedDateTime;

/**
 * Formats a meeting schedule block for pre-meeting use.
 * 
 * <p>
 * This formatter extends from {@link BlockScheduleFormatter} but never uses the short form and hides timezones.
 */
public class PreMeetingScheduleFormatter extends BlockScheduleFormatter {

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isShortForm(MeetingSchedule schedule) {
        // Short form is never used, so a non-all-day schedule with differing offsets is still
        // shown as a block or a date range.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String formatBlock(MeetingSchedule schedule) {
        // The date may read as today or yesterday; all-day blocks show only this date.
        String date = PredefinedDateFormat.DATE_WITH_TODAY_AND_YESTERDAY.format(schedule.getStartZoned());
        if (schedule.computeSpan()) {
            return date;
        }

        String time = new ScheduleTimeFormatter().format(schedule.getSpan());
        String template = UiText.GEN_DATE_TIME_FORMAT_WITH_SEPARATOR.getText();
        // The time is placed first, then the date, into the same template.
        String replacedTime = DateTimeField.TIME.replace(template, time);
        return DateTimeField.DATE.replace(replacedTime, date);
    }

    /**
     * {@inheritDoc}
     * 
     * <p>
     * However, timezones are not shown, so this method just returns the date.
     */
    @Override
    protected String appendTimezone(String date, ZonedDateTime time) {
        return date;
    }
}
