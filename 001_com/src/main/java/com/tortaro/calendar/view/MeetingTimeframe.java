/*
 * Three timeframes a meeting session can fall in (ongoing, upcoming, past), with one test method
 * for each.
 */
package com.tortaro.calendar.view;

import com.tortaro.meetingcalendar.SearchMarker;

public enum MeetingTimeframe implements SearchMarker {
    ONGOING,
    UPCOMING,
    PAST;

    public boolean isOngoing() {
        return this.equals(ONGOING);
    }

    public boolean isUpcoming() {
        return this.equals(UPCOMING);
    }

    public boolean isPast() {
        return this.equals(PAST);
    }
}
