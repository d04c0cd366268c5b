/*
 * Advances one page on a click; for a shared-mode speaker it also records the speaker page and
 * sends the jump through the outgoing client connection. On event types 300, 1 and 415 it updates
 * whether the button is enabled.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;

import javax.swing.AbstractButton;

public class NextPageItemStateListener extends ButtonStateListener {

	public NextPageItemStateListener(AbstractButton component) {
		super(component,
				300,
				1,
				415);
	}

	@Override
	public void doSelectItem() {
		int newPageNo = getData().getPageNo() + 1;
		getData().setPageNo(newPageNo);
		if (getData().isSharedMode() && getData().isSpeaker()) {
			getData().setSpeakerPageNo(newPageNo);
			OutgoingClientConnection.getClient().sendJumpToPage(newPageNo);
		}
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		// A participant in shared mode who is not the speaker can never page forward.
		if (getData().isSharedMode() && !getData().isSpeaker()) {
			getComponent().setEnabled(false);
		}
		else {
			// Enabled only when a later page exists; for example, last page 9 and current page 9
			// give a disabled button.
			getComponent().setEnabled(getData().getLastPageNo() > getData().getPageNo());
		}
	}
}
