/*
 * Turns a meeting schedule into display lines. toLines takes one of two paths. When at least two
 * intervals share one pattern (same year and month, same clock times, same zone, no offset change
 * inside any interval) they collapse into one line listing every date with a single time range.
 * Otherwise each interval becomes its own line, built by the full-date-range, session-date or
 * schedule-time formatter depending on all-day status, offset changes and length.
 */
package com.tortaro.anywherepad.meeting3;

import com.tortaro.anywherepad.config.DateTimeField;
import com.tortaro.anywherepad.config.ScheduleFormat;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.schedule.TimeInterval;
import com.tortaro.anywherepad.schedule.TimeIntervalSetFormatter;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Formatter for multiple lines (list or one-per-line).
 *
 */
public class FullScheduleFormatter implements TimeIntervalSetFormatter<MeetingSchedule> {

    /**
     * Converts a meeting schedule to string sequences or if all intervals have the same start date and the same day offset and one day
     * per interval, a list of day intervals.
     *
     * @see com.tortaro.anywherepad.schedule.TimeIntervalSetFormatter#toLines(com.tortaro.anywherepad.schedule.TimeIntervalSet)
     */
    @Override
    public List<String> toLines(MeetingSchedule schedule) {
        // A single interval never takes the block-list path, so formatBlockList can rely on at
        // least two entries.
        if (schedule.getIntervals().size() > 1 && isSameDayPattern(schedule)) {
            return formatBlockList(schedule);
        }

        return formatEntries(schedule);
    }

    /**
     * Example: 09:00 to 10:00 on the 3rd and the 10th of one month, same zone, both normalize to
     * the 1st at 09:00 and to 1 January 2000 at 10:00, so they match; an interval in another month
     * or starting at 09:30 breaks the pattern.
     */
    private boolean isSameDayPattern(MeetingSchedule schedule) {
        DateTimeFormatter formatter = DateTimeField.TIMEZONE.getFormatter();
        ZonedDateTime startDate = null;
        ZonedDateTime endDate = null;
        String zoneIdText = null;

        for (TimeInterval interval : schedule.getIntervals()) {
            if (!interval.hasSameOffset()) {
                return false;
            }

            // The first interval sets the reference start, end and formatted zone, and every later
            // interval must equal all three.
            if (startDate == null || endDate == null || zoneIdText == null) {
                startDate = normalizedStart(interval);
                endDate = normalizedEnd(interval);
                zoneIdText = formatter.format(interval.getStartLocal());
            } else if (!zoneIdText.equals(formatter.format(interval.getStartLocal())) || !startDate.isEqual(normalizedStart(interval))
                    || !endDate.isEqual(normalizedEnd(interval))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Setting the day to 1 keeps year, month and time of day, so two starts match only when they
     * differ in day of month alone.
     */
    private ZonedDateTime normalizedStart(TimeInterval interval) {
        return interval.getStartLocal().withDayOfMonth(1);
    }

    /**
     * Moving the end to 1 January 2000 keeps only its time of day and zone, so ends are compared
     * by clock time.
     */
    private ZonedDateTime normalizedEnd(TimeInterval interval) {
        return interval.getEndLocal().withDayOfYear(1).withYear(2000);
    }

    private List<String> formatBlockList(MeetingSchedule schedule) {
        List<TimeInterval> intervals = schedule.getIntervals();
        // Sorts in TimeInterval's natural order; the first element then supplies both the start
        // date and the time range for the whole line.
        Collections.sort(intervals);

        TimeInterval firstInterval = intervals.get(0);
        String dates = formatDateList(intervals);
        ZonedDateTime startDate = firstInterval.getStartLocal();
        String time = new ScheduleTimeFormatter().format(firstInterval);
        // All-day schedules use the all-day block format; the date placeholder gets the joined
        // date list and the time placeholder the first interval's times, before the remaining
        // fields are filled from the start date.
        String format = schedule.computeSpan() ? UiText.MTG_SCHEDULE_DATE_BLOCK_ALL_DAY_FORMAT.getText()
                : UiText.MTG_SCHEDULE_DATE_BLOCK_FORMAT.getText();
        String template = DateTimeField.DATE.replace(format, dates);
        template = DateTimeField.TIME.replace(template, time);
        return Collections.singletonList(DateTimeField.applyAll(startDate, template));
    }

    /**
     * Example: starts on the 3rd, 4th and 5th are consecutive and give a short range from the 3rd
     * to the 5th. Starts on the 3rd, 7th and 9th build a list of the 3rd and 7th, then join the
     * 9th with the conjunction format. With two non-consecutive dates the loop is skipped and only
     * the conjunction is used.
     */
    private String formatDateList(List<TimeInterval> dates) {
        int lastIndex = dates.size() - 1;
        DateTimeFormatter formatter = DateTimeField.DATE.getFormatter();
        String start = formatter.format(dates.get(0).getStartLocal());

        if (isConsecutive(dates)) {
            String end = formatter.format(dates.get(lastIndex).getStartLocal());
            return ScheduleFormat.MTG_SCHEDULE_DATE_RANGE_SHORT_FORMAT.format(start, end);
        }

        String dateList = start;
        for (int i = 1; i < lastIndex; ++i) {
            String nextFormatted = formatter.format(dates.get(i).getStartLocal());
            dateList = ScheduleFormat.MTG_SCHEDULE_DATE_LIST_FORMAT.format(dateList, nextFormatted);
        }

        String end = formatter.format(dates.get(lastIndex).getStartLocal());
        return ScheduleFormat.MTG_SCHEDULE_DATE_LIST_CONJUNCTION_FORMAT.format(dateList, end);
    }

    /**
     * The first interval is accepted as is, and each later one must start exactly one day from the
     * one before it, as isNextDay decides.
     */
    private boolean isConsecutive(List<TimeInterval> intervals) {
        TimeInterval prev = null;
        for (TimeInterval interval : intervals) {
            if (prev == null || isNextDay(prev, interval)) {
                prev = interval;
                continue;
            }
            return false;
        }
        return true;
    }

    private boolean isNextDay(TimeInterval first, TimeInterval second) {
        ZonedDateTime firstDate = first.getStartLocal();
        ZonedDateTime secondDate = second.getStartLocal();
        // Compares day of year within the same year; the absolute value makes the order of the
        // pair irrelevant.
        return Math.abs(firstDate.getDayOfYear() - secondDate.getDayOfYear()) == 1 && firstDate.getYear() == secondDate.getYear();
    }

    private List<String> formatEntries(MeetingSchedule schedule) {
        List<String> lines = new ArrayList<>();
        // The flag passed on is true for schedules that are not all-day, meaning times are shown.
        boolean allDay = !schedule.computeSpan();

        for (TimeInterval interval : schedule.getIntervals()) {
            lines.add(formatEntry(interval, allDay));
        }

        return lines;
    }

    /**
     * Any interval lasting 24 hours or more counts, even one that starts and ends at the same
     * clock time.
     */
    private boolean isMultiDay(TimeInterval interval) {
        return interval.getDuration().compareTo(Duration.ofDays(1L)) >= 0;
    }

    /**
     * Timed intervals whose start and end offsets differ, or that last at least one day, get
     * dedicated formatters; other timed intervals and every all-day interval use the one-line date
     * template with the time range filled in.
     */
    private String formatEntry(TimeInterval interval, boolean showTime) {
        if (showTime) {
            if (!interval.hasSameOffset()) {
                return new FullDateRangeFormatter().format(interval);
            }

            if (isMultiDay(interval)) {
                return new SessionDateFormatter().format(interval);
            }
        }

        String time = new ScheduleTimeFormatter().format(interval);
        String format = showTime ? UiText.MTG_SCHEDULE_DATE_FULL_FORMAT.getText()
                : UiText.MTG_SCHEDULE_DATE_FULL_ALL_DAY_FORMAT.getText();
        String template = DateTimeField.TIME.replace(format, time);
        return DateTimeField.applyAll(interval.getStartLocal(), template);
    }
}
