package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.ui.toolbar.viewer.InviteParticipantsToggleButton;

/**
 * Same rules as the attendee list: hide on events 1 and 415, and enable by meeting connection on
 * 417.
 */
public class InviteParticipantsItemStateListener extends ButtonStateListener {

	public InviteParticipantsItemStateListener(InviteParticipantsToggleButton component) {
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
			((InviteParticipantsToggleButton) getButton()).getMenu().hideMenu();
			break;
		case 417:
			getButton().setEnabled(getData().isConnectedToMeeting());
			((InviteParticipantsToggleButton) getButton()).getMenu().hideMenu();
			break;
		}
	}
}
