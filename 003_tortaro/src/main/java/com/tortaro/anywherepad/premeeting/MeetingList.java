/*
 * Result of parsing a meeting list: the server id, plus the remote meetings in the order
 * MeetingListDigester adds them.
 */
package com.tortaro.anywherepad.premeeting;

import java.util.ArrayList;

public class MeetingList {

	private String serverId = "";

	private ArrayList<RemoteMeetingDetails> meetings = new ArrayList<RemoteMeetingDetails>();

	public ArrayList<RemoteMeetingDetails> getMeetings() {
		return meetings;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void addRemoteMeeting(RemoteMeetingDetails meeting) {
		meetings.add(meeting);
	}

}
