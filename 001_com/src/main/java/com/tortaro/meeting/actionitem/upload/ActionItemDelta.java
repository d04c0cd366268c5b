/*
 * Top-level delta element for action-item upload: a list of Meeting entries written inline under a
 * delta root, each meeting carrying its own action items.
 */
package com.tortaro.meeting.actionitem.upload;

import com.tortaro.convene.minutes.MinutesAgendaRecord;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "delta", strict = false)
public class ActionItemDelta implements MinutesAgendaRecord, Serializable {
	
	@ElementList(name = "meeting", required = false, inline = true)
	private List<Meeting> meetings;

	/**
	 * ActionItemDeltaBuilder calls this only with a non-empty list, and the list is kept as given.
	 */
	public ActionItemDelta(List<Meeting> meetings) {
		this.meetings = meetings;
	}

	public List<Meeting> getMeetings() {
		return meetings;
	}

	public void setMeetings(List<Meeting> meetings) {
		this.meetings = meetings;
	}
}
