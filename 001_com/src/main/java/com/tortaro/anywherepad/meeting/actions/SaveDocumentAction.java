/*
 * Marks an open as pending on the viewer data. If no browser is open and the viewer data allows
 * opening and reports the browser ready, it schedules SaveDocumentTask with the payload.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

public class SaveDocumentAction extends ResponseHandler {
	public SaveDocumentAction(int messageId, Object payload, ServerConnection participant) {
		super(messageId, payload, participant);
	}

	@Override
	protected void handleResponse(int messageId, Object payload) {
		DocumentViewerData session = SwtUtils.getViewer().getViewerData();
		// The pending flag is set before the early return, so it stays set even when nothing is
		// scheduled here.
		session.setOpenPending(true);
		if (BrowserLauncher.isBrowserOpen()) {
			return;
		}
		if (session.canOpenDocument() && session.isBrowserReady()) {
			SwtUtils.runOnUi(new SaveDocumentTask(this, payload), false);
		}
	}
}
