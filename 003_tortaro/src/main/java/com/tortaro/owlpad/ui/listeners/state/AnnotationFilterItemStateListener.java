/*
 * Enables the annotation filter toggle button only while the new viewer mode is a library mode,
 * and then resets its menu contents. Clicking the button does nothing here.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.ui.toolbar.viewer.AnnotationFilterToggleButton;

public class AnnotationFilterItemStateListener extends ButtonStateListener {

	public AnnotationFilterItemStateListener(AnnotationFilterToggleButton component) {
		super(component, ViewerDataEvent.MODE_CHANGE);
	}

	@Override
	public void doSelectItem() {
		// do nothing
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {

		// An event whose value did not change is ignored, so reporting the same mode twice does
		// not reset the menu again.
		if(ev.getNewValue().equals(ev.getOldValue())) return;
		
		// The new value is cast to ViewerMode, so MODE_CHANGE must carry a ViewerMode.
		if( ((ViewerMode)ev.getNewValue()).isLibrary() ) {
			getButton().setEnabled(true);
			((AnnotationFilterToggleButton) getComponent()).getMenu().resetMenuContents();
		}else {
			getButton().setEnabled(false);
		}

	}

}
