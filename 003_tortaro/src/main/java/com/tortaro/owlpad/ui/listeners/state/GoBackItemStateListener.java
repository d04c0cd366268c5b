/*
 * On a click, pops the most recent link history entry and jumps back to its calling page. For a
 * shared-mode speaker it also records the speaker page and sends the jump through the outgoing
 * client connection. The button stays enabled only while the link stack is not empty.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.link.LinkHistory;

import javax.swing.AbstractButton;

public class GoBackItemStateListener extends ButtonStateListener {

	public GoBackItemStateListener(AbstractButton component) {
		super(component, 205);
	}

	@Override
	public void doSelectItem() {
		LinkHistory linkHistory = getData().popLinkHistory();
		int callingPageNo = linkHistory.getCallingPageNo();
		getData().setPageNo(callingPageNo);
		if (getData().isSharedMode() && getData().isSpeaker()) {
			getData().setSpeakerPageNo(callingPageNo);
			OutgoingClientConnection.getClient().sendJumpToPage(callingPageNo);
		}
	}


	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		getButton().setEnabled(!getData().isLinkStackEmpty());
	}

}
