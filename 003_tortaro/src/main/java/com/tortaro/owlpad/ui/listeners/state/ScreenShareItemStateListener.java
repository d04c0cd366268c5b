/*
 * Sets the screen share toggle's enabled state and hides its menu whenever the mode, speaker or
 * meeting connection changes. Clicking does nothing here.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.ui.toolbar.viewer.ScreenShareToggleButton;

public class ScreenShareItemStateListener extends ButtonStateListener {

	public ScreenShareItemStateListener(ScreenShareToggleButton component) {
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

		switch (ev.getEventType()) {
		case ViewerDataEvent.MODE_CHANGE:
		case ViewerDataEvent.SPEAKER_CHANGE:
		case ViewerDataEvent.CONNECTED_TO_MEETING_CHANGE:
			getComponent().setEnabled(isMenuEnabled());
			((ScreenShareToggleButton)getComponent()).getMenu().hideMenu();
			break;
		}
	}

	/**
	 * Returns true, so each of these events leaves the button enabled, whatever the meeting
	 * connection state.
	 */
	private boolean isMenuEnabled() {
		return true;
	}

}
