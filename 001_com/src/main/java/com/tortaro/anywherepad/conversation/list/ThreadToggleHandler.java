package com.tortaro.anywherepad.conversation.list;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.list.listener.ConversationStateListener;

/**
 * An implementation of {@link ConversationStateListener} that marks the
 * conversation as resolved/unresolved when the conversation is 
 * resolved or unresolved.
 */
class ThreadToggleHandler implements ConversationStateListener {
	final ConversationListPresenter presenter;

	ThreadToggleHandler(ConversationListPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onConversationStateChanged(Conversation conversation, boolean resolved) {
		// Passes the resolved flag straight through; the presenter decides what a state change
		// means.
		presenter.updateResolveValue(conversation, resolved);
	}

}
