/*
 * The common entry point for meeting sources: a single call returns the fetched MeetingList.
 */
package com.tortaro.anywherepad.utils.meetings.fetch;

import com.tortaro.anywherepad.meeting.MeetingList;

public interface MeetingsProvider {
    
    MeetingList fetchMeetings();
    
}
