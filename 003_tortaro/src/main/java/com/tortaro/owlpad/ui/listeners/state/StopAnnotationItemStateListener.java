/*
 * Switches the viewer to library mode on a click. On each mode change the button is visible only
 * when the session started in library mode and is no longer in it.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.ViewerMode;

import javax.swing.AbstractButton;

public class StopAnnotationItemStateListener extends ButtonStateListener {

	public StopAnnotationItemStateListener(AbstractButton component) {
		super(component, ViewerDataEvent.MODE_CHANGE);
	}

	@Override
	public void doSelectItem() {
		getData().setMode(ViewerMode.LIBRARY);
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		getButton().setVisible(!getData().isLibraryMode() && getData().isStartAsLibraryMode());
	}
}
