/*
 * Keeps the attendee list toggle enabled only while the viewer is connected to a meeting. Whenever
 * the mode, speaker or meeting connection changes, it hides the menu; clicking does nothing here.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.ui.toolbar.viewer.AttendeeListToggleButton;

public class AttendeeListItemStateListener extends ButtonStateListener {

	public AttendeeListItemStateListener(AttendeeListToggleButton component) {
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
			((AttendeeListToggleButton) getButton()).getMenu().hideMenu();
			break;
		// Only a connection change touches the enabled state, while mode and speaker changes just
		// close the menu.
		case ViewerDataEvent.CONNECTED_TO_MEETING_CHANGE:
			getButton().setEnabled(getData().isConnectedToMeeting());
			((AttendeeListToggleButton) getButton()).getMenu().hideMenu();
			break;
		}
	}
}
