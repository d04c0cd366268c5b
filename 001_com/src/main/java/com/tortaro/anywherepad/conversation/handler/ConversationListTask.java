/*
 * Runnable queued by ConversationListHandler through SwtUtils.runOnUi; it hands a conversation and
 * its navigation list to a side panel unless that panel is already disposed.
 */
package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.ConversationList;
import com.tortaro.anywherepad.lists.sidepanel.ListsSidePanel;

class ConversationListTask implements Runnable {
	final ListsSidePanel sidePanelView;
	final Conversation conversation;
	final ConversationList navigationList;
	final ConversationListHandler handler;
	
	ConversationListTask(ConversationListHandler handler, ListsSidePanel sidePanelView, Conversation conversation, ConversationList navigationList) {
		this.handler = handler;
		this.sidePanelView = sidePanelView;
		this.conversation = conversation;
		this.navigationList = navigationList;
	}

	@Override
	public void run() {
		// The panel is captured on the handler side and can be disposed before this runs, so the
		// call is skipped then.
		if ( !this.sidePanelView.isDisposed() ) {
			sidePanelView.showConversation(conversation, navigationList);
		}
	}
}
