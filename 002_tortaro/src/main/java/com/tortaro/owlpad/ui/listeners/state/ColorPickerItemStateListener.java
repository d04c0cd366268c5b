package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.ui.toolbar.viewer.ColorPickerButton;

import javax.swing.AbstractButton;

/**
 * This class creates a pop-up color when the colorpicker button is pressed. It
 * also handles hiding this color picker when another viewer data item is
 * pressed.
 */
public class ColorPickerItemStateListener extends ButtonStateListener {

	public ColorPickerItemStateListener(AbstractButton component) {
		// Listens to the event types that hide the color menu.
		super(component, ViewerDataEvent.CONNECTED_TO_MEETING_CHANGE, ViewerDataEvent.MODE_CHANGE, ViewerDataEvent.SPEAKER_CHANGE);
	}

	@Override
	public void doSelectItem() {
		((ColorPickerButton) getButton()).getColorToolbarMenu().show();
	}
	
	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		switch (ev.getEventType()) {
		case ViewerDataEvent.CONNECTED_TO_MEETING_CHANGE: // fall-through
		case ViewerDataEvent.SPEAKER_CHANGE:
		case ViewerDataEvent.MODE_CHANGE:
			((ColorPickerButton)getButton()).getColorToolbarMenu().setVisible(false);
			getButton().setEnabled(true);
			break;
		default:
			break;
		}
	}

}
