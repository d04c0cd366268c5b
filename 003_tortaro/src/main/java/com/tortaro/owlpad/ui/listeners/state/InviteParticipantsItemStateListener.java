/*
 * Keeps the invite participants toggle enabled only while the viewer is connected to a meeting,
 * and hides its menu whenever the mode, speaker or meeting connection changes. Clicking does
 * nothing here.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.ui.toolbar.viewer.InviteParticipantsToggleButton;

public class InviteParticipantsItemStateListener extends ButtonStateListener {

	public InviteParticipantsItemStateListener(InviteParticipantsToggleButton component) {
		super(component,
				ViewerDataEvent.MODE_CHANGE,
				ViewerDataEvent.CONNECTED_TO_MEETING_CHANGE,
				ViewerDataEvent.SPEAKER_CHANGE);
	}

	@Override
	public void doSelectItem() {
		// do nothing
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {

		switch( ev.getEventType() ) {
		case ViewerDataEvent.MODE_CHANGE:
		case ViewerDataEvent.SPEAKER_CHANGE:
			((InviteParticipantsToggleButton) getButton()).getMenu().hideMenu();
			break;
		// Only a connection change updates the enabled state from the data; mode and speaker
		// changes just close the menu.
		case ViewerDataEvent.CONNECTED_TO_MEETING_CHANGE:
			getButton().setEnabled(getData().isConnectedToMeeting());
			((InviteParticipantsToggleButton) getButton()).getMenu().hideMenu();
			break;
		}
	}
}
