/*
 * MeetingActions subclass that holds an owner, viewer data and meeting details; on startAction it
 * asks the owner to build the Runnable from the last two and builds nothing itself.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.meeting.MeetingActions;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

class SwitchSessionTaskFactory extends MeetingActions {
	final StartMeetingHandler owner;
	final DocumentViewerData session;
	final RemoteMeetingDetails request;

	SwitchSessionTaskFactory(StartMeetingHandler owner, DocumentViewerData session, RemoteMeetingDetails request) {
		this.owner = owner;
		this.session = session;
		this.request = request;
	}

	@Override
	public Runnable startAction() {
		return owner.createRunnable(session, request);
	}

}
