/*
 * UI-thread Runnable queued by ConversationMessageHandler; it passes the memo id held in message
 * to the panel's updateMemoId unless the panel is disposed.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;

class ConversationMessageTask implements Runnable {
	final ConversationThreadPanel3 view;
	final String message;
	final ConversationMessageHandler handler;
	
	ConversationMessageTask(ConversationMessageHandler handler, ConversationThreadPanel3 view, String message) {
		this.handler = handler;
		this.view = view;
		this.message = message;
	}

	@Override
	public void run() {
		if ( !view.isDisposed() ) {
			view.updateMemoId(message);
		}
	}
}
