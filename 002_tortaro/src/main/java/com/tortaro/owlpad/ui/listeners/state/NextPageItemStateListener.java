/*
 * Next page button for the viewer. A click moves the local page forward by one, and in shared mode
 * the speaker also records and sends the converted page number to others. Page, mode and speaker
 * changes re-evaluate whether the button is enabled.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;

import javax.swing.AbstractButton;

/**
 * This class handles the next page button in the viewer.
 */
public class NextPageItemStateListener extends ButtonStateListener {

	public NextPageItemStateListener(AbstractButton component) {
		super(component, ViewerDataEvent.PAGE_NO_CHANGE,
				ViewerDataEvent.MODE_CHANGE, ViewerDataEvent.SPEAKER_CHANGE);
	}

	@Override
	public void doSelectItem() {
		// No upper bound is checked here. viewerDataChange disables the button once the local page
		// is no longer below the last page.
		int newPageNo = getData().getLocalPageNo() + 1;
		int convertedNewPageNo = getData().convertPageNoForSending(newPageNo);
		getData().setLocalPageNo(newPageNo);
		if (getData().isSharedMode() && getData().isSpeaker()) {
			getData().setSpeakerPageNo(convertedNewPageNo);
			OutgoingClientConnection.getClient().sendJumpToPage(convertedNewPageNo, newPageNo);
		}
	}
	
	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		// Disable jump button of client during shared mode
		if(getData().isSharedMode() && !getData().isSpeaker()){
			getComponent().setEnabled(false);
		}else{
			// For example, with last page 9, local page 8 leaves the button enabled and local page
			// 9 disables it.
			getComponent().setEnabled(getData().getLocalPageNo() < getData().getLastPageNo());
		}
	}

}
