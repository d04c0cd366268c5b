/*
 * Looks up the in-meeting browser panel and, if one exists, hands a RefreshViewTask for it to
 * SwtUtils.runOnUi; with no panel the message does nothing.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.ui.dialog.BrowserPanel;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;

public class RefreshViewAction extends ResponseHandler {
	public RefreshViewAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		// The panel is captured here on the calling thread, and the task checks later whether the
		// browser is still open.
		BrowserPanel view = BrowserLauncher.getInMeetingBrowser();
		if (view != null) {
			SwtUtils.runOnUi(new RefreshViewTask(this, view), true);
		}
	}
}
