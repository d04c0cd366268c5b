/*
 * A date-paged fetcher that parses replies with MeetingRuleSet instead of the default digester; it
 * keeps the same extra parameter.
 */
package com.tortaro.anywherepad.utils.meetings.fetch;

import com.tortaro.anywherepad.meeting.MeetingRuleSet;

import org.apache.commons.digester3.Digester;

public class ReviewRoomMeetingsFetcher extends DateMeetingsFetcher {

	@Override
	protected Digester createDigester() {
		return new MeetingRuleSet();
	}
	
	@Override
	protected String getExtraParams() {
		return "INCL_REVIEW_RM=Y";
	}
	
}
