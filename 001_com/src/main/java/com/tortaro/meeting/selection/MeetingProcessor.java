package com.tortaro.meeting.selection;

import com.tortaro.meetings.MeetingFilter;

/**
 * Adds processing to filtering. MeetingBulkDownloader filters both of its lists through it.
 */
public interface MeetingProcessor extends MeetingFilter {
	
	/**
	 * Runs the processing of meetings.
	 */
	void process();
	
	/** 
	 * Runs the processing of a single meeting.
	 * 
	 * @param meetingId the ID of the meeting
	 */
	void processMeeting(String meetingId);
}
