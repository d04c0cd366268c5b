package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.screen.viewer.ViewerData;
import com.tortaro.owlpad.ui.screen.viewer.zoom.ZoomUtils;

import javax.swing.AbstractButton;

/**
 * This class is an action listener for the fit width button in the viewer's
 * tool panel. It also listens for the buttons selected state for it to
 * automatically dehighlight if the event was fired from elsewhere.
 */
public class FitWidthItemStateListener extends ButtonStateListener {

	public FitWidthItemStateListener(AbstractButton component) {
		super(component, ViewerDataEvent.FIT_WIDTH_CHANGE);
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		// The event value must be a Boolean; this type 203 event carries the fit width state.
		getButton().setSelected((Boolean) ev.getNewValue());
	}

	@Override
	public void doSelectItem() {
		ViewerData data = getData();
		if (!data.isFitWidth()) {
			ZoomUtils.doFitWidth(data);
		} else {
			// Clicking while already fit to width would deselect the button, so it is reselected
			// to match the state.
			getButton().setSelected(true);
		}
	}

}
