/*
 * Hides the eraser button's flyout when it is visible; queued on data event 300, it does nothing
 * if the button or flyout is disposed or the flyout is null.
 */
package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.annotation.colorpicker.ScrollPopup;

class ShowChatPanelTask implements Runnable {
	final ChatPanelAction owner;

	ShowChatPanelTask(ChatPanelAction owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!owner.getChatPanel().isDisposed()) {
			ScrollPopup flyout = owner.getChatPanel().getEraserAnnotation();
			if (flyout != null && !flyout.isDisposed() && flyout.isVisible()) {
				flyout.hide();
			}
		}
	}
}
