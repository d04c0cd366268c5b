/*
 * Digester rules that turn a meetings XML document into a MeetingList. The root element creates
 * the list and sets its serverId attribute. Each remote_meeting child creates a
 * RemoteMeetingDetails, maps its attributes to properties of the same name, and is passed to
 * addRemoteMeeting when its element closes, so the meetings keep document order. Validation is off
 * and external entities are turned off.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.utils.SWTUtils;

import org.apache.commons.digester3.Digester;

public final class MeetingListDigester extends Digester {
	public MeetingListDigester() {
		setValidating(false);
		// keep external entities out of the parsed XML
		try {
			setFeature("http://xml.org/sax/features/external-general-entities", false);
			setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			SWTUtils.logError(e);
		}
		
		this.addObjectCreate("meetings", MeetingList.class);
		this.addSetProperties("meetings", "serverId", "serverId");
		
		this.addObjectCreate("meetings/remote_meeting", RemoteMeetingDetails.class);
		this.addSetProperties("meetings/remote_meeting", "id", "id");
		this.addSetProperties("meetings/remote_meeting", "title", "title");
		this.addSetProperties("meetings/remote_meeting", "schedule", "schedule");
		this.addSetProperties("meetings/remote_meeting", "isPrivate", "isPrivate");
		this.addSetProperties("meetings/remote_meeting", "passcode", "passcode");
		this.addSetProperties("meetings/remote_meeting", "preparedBy", "preparedBy");
		this.addSetProperties("meetings/remote_meeting", "hostName", "hostName");		
		this.addSetProperties("meetings/remote_meeting", "onlineMeetingId", "onlineMeetingId");
		this.addSetProperties("meetings/remote_meeting", "formattedSchedule", "formattedSchedule");
		this.addSetProperties("meetings/remote_meeting", "alternativeName", "alternativeName");
		this.addSetProperties("meetings/remote_meeting", "email", "email");				
		this.addSetProperties("meetings/remote_meeting", "isHost", "isHost");
		this.addSetProperties("meetings/remote_meeting", "hostDate", "hostDate");
		this.addSetProperties("meetings/remote_meeting", "minVersion", "minVersion");
		this.addSetProperties("meetings/remote_meeting", "region", "region");
				
		// Runs when remote_meeting closes, once all its attributes are set, and adds it to the
		// MeetingList beneath it on the stack.
		this.addSetNext("meetings/remote_meeting", "addRemoteMeeting");
	}
	
}
