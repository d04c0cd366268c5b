/*
 * Calls the popup's onShellResized, which hides it by default, when the shell is resized while the
 * popup is visible and its owner exists, is undisposed and visible; moves are ignored.
 */
package com.tortaro.anywherepad.ui.annotation.colorpicker;

import com.tortaro.anywherepad.ui.icons.PopupBase;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class ShellResizeListener implements ControlListener {

	final ScrollPopup popup;

	ShellResizeListener(ScrollPopup popup) {
		this.popup = popup;
	}

	@Override
	public void controlResized(ControlEvent e) {
		if (popup.isDisposed()) {
			return;
		}
		PopupBase owner = popup.getOwner();
		if (popup.isVisible() && owner != null && !owner.isDisposed() && owner.isVisible()) {
			popup.onShellResized();
		}
	}

	@Override
	public void controlMoved(ControlEvent e) {
		//do nothing
	}
}
