/*
 * Loads the payload into the in-meeting browser panel via ShowPresenterTask and SwtUtils.runOnUi;
 * when no panel exists the message is dropped and no pending flag is set.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.ui.dialog.BrowserPanel;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;

public class ShowPresenterAction extends ResponseHandler {
	public ShowPresenterAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		BrowserPanel view = BrowserLauncher.getInMeetingBrowser();
		if (view != null) {
			SwtUtils.runOnUi(new ShowPresenterTask(this, view, payload), true);
		}
	}
}
