/*
 * Shows a message popup when the viewer raises an event of type 1070; the payload must be a
 * PopupConfig. Other event types are ignored.
 */
package com.tortaro.anywherepad.overlay;

import com.tortaro.anywherepad.ui.popup.MessagePopup;
import com.tortaro.anywherepad.ui.popup.PopupConfig;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

class PopupDataListener implements CodedListener {
	PopupDataListener(PageViewer viewer) {
		this.host = viewer;
	}

	final PageViewer host;

	@Override
	public void viewerDataChange(CodedEvent e) {
		switch (e.getType()) {
		case 1070:
			PopupConfig cfg = (PopupConfig) e.getPayload();
			// The popup belongs to the main shell but is placed against the page viewer at a 10 by
			// 10 offset.
			MessagePopup popup = new MessagePopup(SwtUtils.getMainShell());
			popup.setText(cfg.getMessage());
			popup.setTimeout(cfg.getTimeoutMs());
			popup.setAnchor(host);
			popup.setOffset(10, 10);
			popup.show();
			break;
		default:
			break;
		}

	}
}
