/*
 * Runnable passing the event's extra value, cast to Long, with true to the owning panel's
 * conversation-indicator update.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.viewer.event.CodedEvent;

class OpenItemTask implements Runnable {
	
	final ListsPanel owner;
	final CodedEvent item;

	OpenItemTask(ListsPanel owner, CodedEvent item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void run() {
		owner.updateConversationIndicator((Long) item.getExtra(), true);
	}
}
