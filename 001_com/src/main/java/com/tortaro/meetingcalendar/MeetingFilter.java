package com.tortaro.meetingcalendar;

/**
 * A filter on the meetings and events of the meeting calendar; the calendar's event providers are
 * handed the filters in force.
 */
public interface MeetingFilter {

    /** Whether the value (a meeting, event or other record) passes this filter. */
    boolean accepts(Object value);
}
