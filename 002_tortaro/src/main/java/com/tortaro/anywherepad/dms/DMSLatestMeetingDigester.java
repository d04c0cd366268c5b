/*
 * Configures Commons Digester rules that build a LatestMeeting from the latest-meeting XML. The
 * root eim element creates it, and status and message fill its properties. An
 * eim/params/remote_meeting element becomes a RemoteMeetingDetails, built from its attributes and
 * handed to the LatestMeeting.
 */
package com.tortaro.anywherepad.dms;

import com.tortaro.anywherepad.premeeting.RemoteMeetingDetails;

import org.apache.commons.digester3.Digester;

/**
 * Digester that parses the latest meeting info XML
 */
public class DMSLatestMeetingDigester extends Digester {
	/**
	 * Constructor creates an instance of the DMS Digester and configures it for
	 * the DMS XML.
	 */
	public DMSLatestMeetingDigester() {
		super();
		// Turns off DTD or schema validation, so documents are parsed without being checked
		// against a grammar.
		this.setValidating(false);

		// Catch the main eim Meeting
		addObjectCreate("eim", LatestMeeting.class);

		addBeanPropertySetter("eim/status", "status"); 
		// The message element feeds two properties: its code attribute here and its body text on
		// the next line.
		addSetProperties("eim/message", "code", "code"); 
		addBeanPropertySetter("eim/message", "message"); 

		addObjectCreate("eim/params/remote_meeting", RemoteMeetingDetails.class); 
		addSetProperties("eim/params/remote_meeting", "id", "id");
		addSetProperties("eim/params/remote_meeting", "title", "title");
		addSetProperties("eim/params/remote_meeting", "schedule", "schedule");
		addSetProperties("eim/params/remote_meeting", "isPrivate", "isPrivate");
		addSetProperties("eim/params/remote_meeting", "passcode", "passcode");
		addSetProperties("eim/params/remote_meeting", "preparedBy", "preparedBy");
		addSetProperties("eim/params/remote_meeting", "hostName", "hostName");
		addSetProperties("eim/params/remote_meeting", "onlineMeetingId", "onlineMeetingId");
		addSetProperties("eim/params/remote_meeting", "formattedSchedule", "formattedSchedule");
		addSetProperties("eim/params/remote_meeting", "tzLocation", "tzLocation");
		addSetProperties("eim/params/remote_meeting", "alternativeName", "alternativeName");
		addSetProperties("eim/params/remote_meeting", "email", "email");
		addSetProperties("eim/params/remote_meeting", "isHost", "isHost");
		addSetProperties("eim/params/remote_meeting", "hostDate", "hostDate");
		// When remote_meeting ends, the details object is passed to setMeetingDetails on the
		// LatestMeeting below it on the stack; without that element the call never happens.
		addSetNext("eim/params/remote_meeting", "setMeetingDetails"); 		
	}
}
