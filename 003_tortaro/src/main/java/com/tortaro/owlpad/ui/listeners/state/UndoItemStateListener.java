/*
 * On a click, undoes the last step of the undo tracker for the current viewer mode, then refreshes
 * the button and repaints the main viewer. On event types 1 and 301 the button is enabled when
 * that tracker is non-empty. A shared-mode non-speaker always gets it disabled.
 */
package com.tortaro.owlpad.ui.listeners.state;

import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.undo.UndoTracker;
import com.tortaro.owlpad.event.viewer.data.ViewerDataEvent;

import javax.swing.AbstractButton;

public class UndoItemStateListener extends ButtonStateListener {

	public UndoItemStateListener(AbstractButton component) {
		super(component, 1, 301);
	}

	@Override
	public void doSelectItem() {
		getCurrentTracker().doUndo();
		updateButtonStatus();
		SWTUtils.getViewer().getScreen().getMainViewer().repaint();
	}

	private UndoTracker getCurrentTracker() {
		// The tracker is looked up by the current mode on every call, so a mode change switches
		// which history is undone and checked.
		return getData().getUndoTracker(getData().getMode());
	}

	private void updateButtonStatus() {
		enableButton(!getCurrentTracker().isEmpty());
	}

	private void enableButton(boolean enable) {
		getButton().setEnabled(enable);
	}

	@Override
	public void viewerDataChange(ViewerDataEvent ev) {
		if (getData().isSharedMode()) {
			if (getData().isSpeaker()) {
				updateButtonStatus();
			}
			else {
				enableButton(false);
			}
		}
		else {
			updateButtonStatus();
		}
	}
}
