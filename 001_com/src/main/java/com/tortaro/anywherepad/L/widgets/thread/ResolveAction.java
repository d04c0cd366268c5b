package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.callbacks.ActionListener;

/**
 * Thread action that marks the shown conversation resolved, through the presenter's resolve
 * request (ConversationResolver.updateResolveValue). Nothing happens without a conversation.
 */
class ResolveAction implements ActionListener {

	final ConversationThreadPresenter owner;

	ResolveAction(ConversationThreadPresenter owner) {
		this.owner = owner;
	}

	@Override
	public void onAction() {
		Conversation conversation = owner.threadView.getConversation();
		if (conversation != null) {
			owner.updateResolveValue(conversation, true);
		}
	}
}
