/*
 * Toggles the eraser flyout when its tool is performed while already active: a visible flyout is
 * hidden, otherwise it is moved to the button's computed location and shown.
 */
package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.annotation.colorpicker.EraserAnnotationPopover;

import org.eclipse.swt.graphics.Point;

class ToggleChatPanelTask implements Runnable {
	final ChatPanelAction owner;

	ToggleChatPanelTask(ChatPanelAction owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.getChatPanel().isDisposed()) {
			EraserAnnotationPopover flyout = owner.getChatPanel().getEraserAnnotation();
			if (flyout != null && !flyout.isDisposed()) {
				if (flyout.isVisible()) {
					flyout.hide();
				} else {
					Point location = owner.getChatPanel().computeLocation();
					// Placed before show so the flyout opens at the location computed now.
					flyout.setLocation(location.x, location.y);
					flyout.show();
				}
			}
		}
	}
}
