/*
 * Event codes for viewing a meeting and checking meetings.
 */
package com.tortaro.meetings;

import com.tortaro.azelf.core.IEventCode;

public enum MeetingEventCode implements IEventCode {
	VIEW_MEETING,
	CHECK_MEETINGS
}
