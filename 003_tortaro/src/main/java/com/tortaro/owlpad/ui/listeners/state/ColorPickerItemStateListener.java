/*
 * Opens the color toolbar menu on a click. On event types 1, 415 and 417 it hides that menu. It
 * then enables the button with the current color as its icon when the user may draw (local mode,
 * library mode, or shared mode as speaker), and disables it otherwise.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.ui.toolbar.viewer.ColorPickerButton;

import javax.swing.AbstractButton;

public class ColorPickerItemStateListener extends ButtonStateListener {

	public ColorPickerItemStateListener(AbstractButton component) {
		super(component,
				417, 
				1, 
				415);
	}

	@Override
	public void doSelectItem() {
		
		((ColorPickerButton)getButton()).getColorToolbarMenu().show();

	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {

		switch( ev.getEventType() ) {
		case 1:
		case 415:
		case 417:
			((ColorPickerButton)getButton()).getColorToolbarMenu().setVisible(false);
			if( getData().isLocalMode()
					|| getData().isLibraryMode()
					|| (getData().isSharedMode() && getData().isSpeaker()) ) {
				getButton().setEnabled(true);
				((ColorPickerButton)getButton()).setColorIcon(getData().getColor());
			}else {
				getButton().setEnabled(false);
			}
			break;
		}
	}

}
