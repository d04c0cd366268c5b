/*
 * Turns the response root into a LatestMeeting holding status, message text and message code. It
 * copies the listed attributes of params/remote_meeting onto a RemoteMeetingDetails, which is then
 * handed to setMeetingDetails.
 */
package com.tortaro.anywherepad.dms;

import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;

import org.apache.commons.digester3.Digester;

/**
 * Digester used to parse the eim response for the latest meeting
 *
 */
public class DMSLatestMeetingDigester extends Digester {

	public DMSLatestMeetingDigester() {
		
		setValidating ( false );

		// The root object is created for every response, so status and message are filled even
		// when no remote_meeting element is present and setMeetingDetails is never called.
		addObjectCreate("eim", LatestMeeting.class);
		addBeanPropertySetter("eim/status", "status");
		addSetProperties("eim/message", "code", "code");
		addBeanPropertySetter("eim/message", "message");
		// A new details object is made per remote_meeting element; attributes missing from the
		// element leave the matching property at its default.
		addObjectCreate ("eim/params/remote_meeting", RemoteMeetingDetails.class);
		addSetProperties("eim/params/remote_meeting", "id", "id");
		addSetProperties("eim/params/remote_meeting", "title", "title");
		addSetProperties("eim/params/remote_meeting", "schedule", "schedule");
		addSetProperties("eim/params/remote_meeting", "isPrivate", "isPrivate");
		addSetProperties("eim/params/remote_meeting", "passcode", "passcode");
		addSetProperties("eim/params/remote_meeting", "preparedBy", "preparedBy");
		addSetProperties("eim/params/remote_meeting", "hostName", "hostName");
		addSetProperties("eim/params/remote_meeting", "onlineMeetingId", "onlineMeetingId");
		addSetProperties("eim/params/remote_meeting", "formattedSchedule", "formattedSchedule");
		addSetProperties("eim/params/remote_meeting", "alternativeName", "alternativeName");
		addSetProperties("eim/params/remote_meeting", "email", "email");
		addSetProperties("eim/params/remote_meeting", "isHost", "isHost");
		addSetProperties("eim/params/remote_meeting", "hostDate", "hostDate");
		// Called when the remote_meeting element ends, linking the filled details to the
		// LatestMeeting.
		addSetNext("eim/params/remote_meeting", "setMeetingDetails");
	}
}
