/*
 * Handles the server's duplicate-connection response by shutting down the local meeting: it closes
 * meeting windows, stops the connection from accepting messages, leaves the meeting, closes the
 * meeting-changes prompt on the UI thread, drops the connection's listeners and warns the user.
 */
package com.tortaro.anywherepad.meeting4;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.ui.notify.MeetingLeaver;
import com.tortaro.anywherepad.ui.notify.MeetingWindowManager;
import com.tortaro.anywherepad.utils.SwtUtils;

public class DuplicateConnectionHandler extends ResponseHandler {
	private MeetingLeaver leaver = new MeetingLeaver();

	public DuplicateConnectionHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		// MessageDispatcher marks code 1600 as synchronous, so these steps run on the reading
		// thread as soon as the message arrives.
		ServerConnection mtg = getParticipant();
		if (log.isWarnEnabled())
			log.warn(String.format("Duplicate connection detected for APUID %s and user %s. Exiting meeting.", 
					mtg.getLocalName(), mtg.getHostId()));
		MeetingWindowManager.closeAllMeetingWindows();
		
		mtg.setAcceptingMessages(false);
		leaver.leaveMeeting(true, false);
		SwtUtils.runOnUi(new PromptCloseTask(this), true);
		mtg.getListeners().clear();
		DialogFactory.showWarning(MessageKey.DISCONNECT_DUPLICATE_PARTICIPANT);
	}

}
