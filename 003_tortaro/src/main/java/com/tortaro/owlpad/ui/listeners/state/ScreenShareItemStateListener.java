package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.ui.toolbar.viewer.ScreenShareToggleButton;

/**
 * Keeps the screen share button enabled and closes its menu on mode, page or connection changes.
 */
public class ScreenShareItemStateListener extends ButtonStateListener {

	public ScreenShareItemStateListener(ScreenShareToggleButton component) {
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

		switch (ev.getEventType()) {
		case 1:
		case 415:
		case 417:
			getComponent().setEnabled(isMenuEnabled());
			((ScreenShareToggleButton)getComponent()).getMenu().hideMenu();
			break;
		}
	}

	private boolean isMenuEnabled() {
		return true;
	}

}
