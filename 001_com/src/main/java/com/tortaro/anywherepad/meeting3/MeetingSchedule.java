package com.tortaro.anywherepad.meeting3;

import com.tortaro.anywherepad.schedule.ScheduleDataContainer;
import com.tortaro.anywherepad.schedule.TimeInterval;
import com.tortaro.anywherepad.schedule.TimeIntervalSet;

import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Schedule made of time intervals that may be all-day.
 */
public class MeetingSchedule extends TimeIntervalSet {

    /**
     * Shared instance that has no intervals and is not all-day.
     */
    public static final MeetingSchedule EMPTY = new MeetingSchedule(false, Collections.emptyList());
    private final boolean allDay;

    public MeetingSchedule(boolean allDay, List<TimeInterval> intervals) {
        super(intervals);
        this.allDay = allDay;
    }

    public MeetingSchedule(boolean allDay, TimeInterval... intervals) {
        this(allDay, Arrays.asList(intervals));
    }

    /**
     * Create a meeting schedule from a data container.
     *
     * @param response
     *            data container holding the schedule
     */
    public MeetingSchedule(ScheduleDataContainer response) {
        this(response.isAllDay(), response.toIntervals());
    }

    /**
     * @return whether this schedule is all-day.
     */
    public boolean computeSpan() {
        // Returns the all-day flag given at construction; nothing is computed.
        return allDay;
    }

    /** An all-day schedule shows no times (the calendar event's hidden flag). */
    public boolean isHidden() {
        return computeSpan();
    }

    /**
     * Set the time zone for all intervals and the whole schedule
     * 
     * @see TimeInterval#setZone(ZoneId)
     * @param zoneId
     *            to set on intervals and span
     */
    public void setZone(ZoneId zoneId) {
        // The span is set as well as each interval, so formatters that read the span use the same
        // zone.
        for (TimeInterval interval : getIntervals()) {
            interval.setZone(zoneId);
        }
        getSpan().setZone(zoneId);
    }

    /**
     * Set the time zone for all intervals and the whole schedule
     * 
     * @param id
     *            of zone to set from {@link ZoneId#of(String)}
     */
    public void setZone(String id) {
        // ZoneId.of throws DateTimeException for an unknown or malformed id.
        setZone(ZoneId.of(id));
    }
}
