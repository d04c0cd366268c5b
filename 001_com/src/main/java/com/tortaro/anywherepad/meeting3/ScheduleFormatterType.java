package com.tortaro.anywherepad.meeting3;

import com.tortaro.anywherepad.schedule.TimeIntervalSetFormatter;

import java.util.List;

/**
 * Different types of premade schedule formatters.
 */
public enum ScheduleFormatterType {
    /**
     * {@link BlockScheduleFormatter}.
     */
    BLOCK_FORMATTER(new BlockScheduleFormatter()),
    
    /**
     * {@link PreMeetingScheduleFormatter}.
     */
    PREMEETING_FORMATTER(new PreMeetingScheduleFormatter()),
    
    /**
     * {@link FullScheduleFormatter}.
     */
    FULL_FORMATTER(new FullScheduleFormatter());

    /**
     * Each constant holds one formatter instance shared by all callers, so formatters used here
     * must not keep per-call state.
     */
    private final TimeIntervalSetFormatter<MeetingSchedule> formatter;

    ScheduleFormatterType(TimeIntervalSetFormatter<MeetingSchedule> formatter) {
        this.formatter = formatter;
    }

    /**
     * Formats the schedule into lines.
     * 
     * @param schedule
     *            to format
     * 
     * @return the formatted schedule.
     */
    public List<String> format(MeetingSchedule schedule) {
        return formatter.toLines(schedule);
    }

    /**
     * Formats this schedule as a single text.
     * 
     * @param schedule
     *            to format
     * 
     * @return the formatted schedule.
     */
    public String formatAsBlock(MeetingSchedule schedule) {
        // Delegates to the formatter's single-text form instead of toLines.
        return formatter.format(schedule);
    }
}
