package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.dialog.MeetingChangesPrompt;
import com.tortaro.anywherepad.ui.notify.MeetingLeaver;
import com.tortaro.anywherepad.utils.SwtUtils;

/**
 * The host ended the meeting (200): the meeting-changes prompt closes, the meeting is left
 * without ending it again, and the user is told that hosting stopped.
 */
public class CloseClientHandler extends ResponseHandler {

	public CloseClientHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		SwtUtils.runOnUi(() -> MeetingChangesPrompt.getInstance().closePrompt(), true);
		getParticipant().setAcceptingMessages(false);
		new MeetingLeaver().leaveMeeting(true, false);
		DialogFactory.showWarning(MessageKey.HOSTING_STOP_PROMPT);
	}
}
