/*
 * Ties the page-number text box to the viewer's current page. Typed numbers are one-based and
 * stored zero-based. The box is rewritten from the data on event 300, when focus is lost, and when
 * the input cannot be parsed.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.toolbar.viewer.PageNoTextBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class PageNoItemStateListener extends StateListener implements FocusListener {

	public PageNoItemStateListener(Component component) {
		super(component, 300);
	}

	@Override
	public void doSelectItem() {

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			ViewerData info = getData();
			String inputText = e.getActionCommand();
			// Converts the one-based input to zero-based and clamps it to first..last. With pages
			// 0..9, "5" becomes page 4, "12" becomes 11 and is clamped to 9, and "0" becomes -1
			// and is clamped to 0.
			int inputPageNo = Integer.parseInt(inputText) -1;
			int firstPageNo = info.getFirstPageNo();
			int lastPageNo = info.getLastPageNo();
			int pageNo = (inputPageNo < firstPageNo)? firstPageNo : ((inputPageNo > lastPageNo)? lastPageNo : inputPageNo);
			getData().setPageNo(pageNo);
			// Only a shared-mode speaker also records the speaker page and sends the jump to the
			// other clients.
			if (getData().isSharedMode() && getData().isSpeaker()) {
				getData().setSpeakerPageNo(pageNo);
				OutgoingClientConnection.getClient().sendJumpToPage(pageNo);
			}
		}
		catch (NumberFormatException exp) {
			// Text that is not a number is replaced by the current page.
			updateTextBoxPageNo();
		}
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		updateTextBoxPageNo();
	}

	@Override
	public void focusGained(FocusEvent e) {

	}

	@Override
	public void focusLost(FocusEvent e) {
		// Any edit that was not submitted is discarded by showing the current page again.
		updateTextBoxPageNo();
	}

	private void updateTextBoxPageNo() {
		// Adds one to show the zero-based page as a one-based number.
		int pageNo = getData().getPageNo() + 1;
		((PageNoTextBox)getComponent()).setText(String.valueOf(pageNo));
	}
}
