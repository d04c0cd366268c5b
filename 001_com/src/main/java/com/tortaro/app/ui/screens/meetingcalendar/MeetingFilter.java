package com.tortaro.app.ui.screens.meetingcalendar;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.meetingcalendar.SearchCategory;

/**
 * A search category of the review-room tab that also filters the rooms it lists.
 */
public interface MeetingFilter extends SearchCategory {

    /** Whether the review room passes this filter. */
    boolean accepts(RemoteMeetingDetails meeting);
}
