/*
 * UI-thread Runnable that calls showMembers on a side panel with the stored conversation.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;

class SidePanelConversationTask implements Runnable {
	final ListsSidePanel sidePanelView;
	final Conversation conversation;
	final SidePanelConversationHandler handler;
	
	SidePanelConversationTask(SidePanelConversationHandler handler, ListsSidePanel sidePanelView, Conversation conversation) {
		this.handler = handler;
		this.sidePanelView = sidePanelView;
		this.conversation = conversation;
	}

	@Override
	public void run() {
		// Unlike the other side panel tasks here, no disposal check is made before this call.
		sidePanelView.showMembers(conversation);
	}
}
