/*
 * UI-thread Runnable that scrolls a thread panel according to MemoFetchMode: NEW scrolls to the
 * top, OLD scrolls down, and any other mode scrolls up.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.L.widgets.thread.ConversationThreadPanel3;
import com.tortaro.anywherepad.memo.download.MemoFetchMode;

class ConversationStatusTask implements Runnable {
	final MemoFetchMode  status;
	final ConversationThreadPanel3 view;
	final ConversationStatusHandler handler;
	
	ConversationStatusTask(ConversationStatusHandler handler, MemoFetchMode  status, ConversationThreadPanel3 view) {
		this.handler = handler;
		this.status = status;
		this.view = view;
	}

	@Override
	public void run() {
		// A null status throws NullPointerException at this switch.
		switch (status) {
		case NEW:
			view.scrollToTop();
			break;
		case OLD:
			view.scrollDown();
			break;
		default:
			view.scrollUp();
		}
	}
}
