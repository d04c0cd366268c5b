/*
 * Flips the shared author-label flag on each click. When that flag changes, its current value
 * becomes the button's selected state, so the button also follows changes made elsewhere.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;

import javax.swing.AbstractButton;

public class DisplayAuthorLabelsItemStateListener extends ButtonStateListener {

	public DisplayAuthorLabelsItemStateListener( AbstractButton component) {
		super(component, ViewerDataEvent.SHOWING_AUTHOR_LABELS_CHANGE);
	}

	@Override
	public void doSelectItem() {
		getData().setShowingAuthorLabels(!getData().isShowingAuthorLabels());
	}
	
	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		getButton().setSelected(getData().isShowingAuthorLabels());
	}

	
}
