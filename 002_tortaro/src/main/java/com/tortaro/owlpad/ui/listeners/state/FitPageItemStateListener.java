package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import javax.swing.AbstractButton;

/**
 * Listener to the fit page menu item that switches between viewer states.
 */
public class FitPageItemStateListener extends ButtonStateListener {

	public FitPageItemStateListener(AbstractButton component) {
		super(component, ViewerDataEvent.FIT_PAGE_CHANGE);
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		// The event value must be a Boolean; the FIT_PAGE_CHANGE event carries the fit page state.
		getButton().setSelected((Boolean)ev.getNewValue());
	}

	@Override
	public void doSelectItem() {
		ViewerData data = getData();
		if(!data.isFitPage()) {
			ZoomUtils.doFitPage(data);
		} else {
			// Clicking while already fit to page would toggle the button off, so it is reselected.
			getButton().setSelected(true);
		}
	}

}
