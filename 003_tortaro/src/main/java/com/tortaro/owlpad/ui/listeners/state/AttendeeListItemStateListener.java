package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.ui.toolbar.viewer.AttendeeListToggleButton;

/**
 * Hides the attendee menu on mode or page-state changes; meeting connection (417) also drives the
 * enabled state.
 */
public class AttendeeListItemStateListener extends ButtonStateListener {

	public AttendeeListItemStateListener(AttendeeListToggleButton component) {
		super(component,
				1,
				417,
				415);
	}

	@Override
	public void doSelectItem() {
		// do nothing
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {

		switch( ev.getEventType() ) {
		case 1:
		case 415:
			((AttendeeListToggleButton) getButton()).getMenu().hideMenu();
			break;
		case 417:
			getButton().setEnabled(getData().isConnectedToMeeting());
			((AttendeeListToggleButton) getButton()).getMenu().hideMenu();
			break;
		}
	}
}
