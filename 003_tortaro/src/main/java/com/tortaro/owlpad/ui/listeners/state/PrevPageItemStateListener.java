/*
 * Goes back one page on a click; for a shared-mode speaker it also records the speaker page and
 * sends the jump through the outgoing client connection. On event 300 it updates whether the
 * button is enabled.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;

import javax.swing.AbstractButton;

public class PrevPageItemStateListener extends ButtonStateListener {

	public PrevPageItemStateListener(AbstractButton component) {
		super(component,
				300);
	}

	@Override
	public void doSelectItem() {
		int newPageNo = getData().getPageNo() - 1;
		getData().setPageNo(newPageNo);
		if( getData().isSharedMode() && getData().isSpeaker()) {
			getData().setSpeakerPageNo(newPageNo);
			OutgoingClientConnection.getClient().sendJumpToPage(newPageNo);
		}

	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		// A participant in shared mode who is not the speaker can never page back.
		if( getData().isSharedMode() && !getData().isSpeaker()) {
			getComponent().setEnabled(false);
		}else {
			// Enabled only when an earlier page exists; for example, first page 0 and current page
			// 0 give a disabled button.
			getComponent().setEnabled(getData().getFirstPageNo() < getData().getPageNo());
		}
	}

}
