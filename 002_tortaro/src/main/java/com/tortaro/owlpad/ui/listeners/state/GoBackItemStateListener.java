package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.link.LinkHistory;

import javax.swing.AbstractButton;

/**
 * This class performs the go back button action in the viewer.
 */
public class GoBackItemStateListener extends ButtonStateListener {

	public GoBackItemStateListener(AbstractButton component) {
		super(component, ViewerDataEvent.LINK_STACK_STATE_CHANGE);
	}

	@Override
	public void doSelectItem() {
		// Assumes the stack is not empty; the button is disabled while it is empty, so this is
		// only reached with history present.
		LinkHistory linkHistory = getData().popLinkHistory();
		// There is a callee and caller for each link history, to return means
		// to go to the caller's page.
		int callingPageNo = linkHistory.getCallingPageNo();
		// Converted before the local page changes, so the number sent reflects the caller page.
		int convertedPageNo = getData().convertPageNoForSending(callingPageNo);
		getData().setLocalPageNo(callingPageNo);
		if (getData().isSharedMode() && getData().isSpeaker()) {
			getData().setSpeakerPageNo(convertedPageNo);
			// In shared mode, only the speaker moves other participants to the page.
			OutgoingClientConnection.getClient().sendJumpToPage(convertedPageNo, callingPageNo);
		}
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		// Enable the button only while there is link history to go back to
		getButton().setEnabled(!getData().isLinkStackEmpty());
	}

}
