/*
 * Marks an open as pending on the viewer data, then sends the payload to the in-meeting browser
 * panel through ShowPresenterOrPromptTask if one exists. Otherwise it sends the payload through
 * ShowPromptTask, which opens a browser.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.ui.dialog.BrowserPanel;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;

public class ShowOrPromptAction extends ResponseHandler {
	public ShowOrPromptAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		BrowserPanel view = BrowserLauncher.getInMeetingBrowser();
		// The pending flag is set before the branch, so both paths leave it set, unlike
		// ShowPresenterAction, which sets no flag.
		SwtUtils.getViewer().getViewerData().setOpenPending(true);
		if (view != null) {
			SwtUtils.runOnUi(new ShowPresenterOrPromptTask(this, view, payload), true);
		} else {
			SwtUtils.runOnUi(new ShowPromptTask(this, payload), true);
		}
	}
}
