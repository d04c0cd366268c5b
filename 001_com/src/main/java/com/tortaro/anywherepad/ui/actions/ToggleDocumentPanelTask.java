/*
 * Toggles the color selector flyout when its tool is performed while already active: a visible
 * flyout is hidden, otherwise it is moved to the button's computed location and shown.
 */
package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.annotation.colorpicker.ColorSelectorPanel;

import org.eclipse.swt.graphics.Point;

class ToggleDocumentPanelTask implements Runnable {
	final DocumentPanelAction owner;

	ToggleDocumentPanelTask(DocumentPanelAction owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.getDocumentPanel().isDisposed()) {
			ColorSelectorPanel flyout = owner.getDocumentPanel().getDisposable();
			// Nothing happens if the button or the flyout is disposed, or the flyout is null.
			if (flyout != null && !flyout.isDisposed()) {
				if (flyout.isVisible()) {
					flyout.hide();
				} else {
					Point location = owner.getDocumentPanel().computeLocation();
					flyout.setLocation(location.x, location.y);
					flyout.show();
				}
			}
		}
	}
}
