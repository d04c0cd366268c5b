/*
 * Shows the unread count carried by data event 1083 on the conversations button.
 */
package com.tortaro.anywherepad.ui.actions;

import com.tortaro.anywherepad.ui.icons.PopupBase;
import com.tortaro.anywherepad.ui.toolbar.ConversationListButton;
import com.tortaro.viewer.event.CodedEvent;

class ShowConversationTask implements Runnable {
	final CodedEvent event;
	final ConversationsPanelAction owner;

	ShowConversationTask(ConversationsPanelAction owner, CodedEvent event) {
		this.owner = owner;
		this.event = event;
	}

	@Override
	public void run() {
		PopupBase display = owner.getDisplay();
		// The extra must be a Long for the unboxing cast and the display a ConversationListButton;
		// a null or disposed display skips the update.
		if (display != null && !display.isDisposed()) {
			((ConversationListButton) display).updateUnreadCount((long) event.getExtra(), true);
		}
	}
}
