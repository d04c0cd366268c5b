/*
 * Hides the document button's flyout when it is visible; queued on data event 300, it does nothing
 * if the button or flyout is disposed or the flyout is null.
 */
package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.annotation.colorpicker.ScrollPopup;

class ShowDocumentPanelTask implements Runnable {
	final DocumentPanelAction owner;

	ShowDocumentPanelTask(DocumentPanelAction owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.getDocumentPanel().isDisposed()) {
			ScrollPopup flyout = owner.getDocumentPanel().getDisposable();
			if (flyout != null && !flyout.isDisposed() && flyout.isVisible()) {
				flyout.hide();
			}
		}
	}
}
