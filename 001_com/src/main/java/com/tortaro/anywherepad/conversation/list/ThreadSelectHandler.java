package com.tortaro.anywherepad.conversation.list;

import com.tortaro.anywherepad.conversation.Conversation;
import com.tortaro.anywherepad.conversation.list.listener.ConversationListener;

/**
 * An implementation of {@link ConversationListener} that invokes the
 * conversation displayer when a conversation is selected.
 */
class ThreadSelectHandler implements ConversationListener {
	final ConversationListPresenter presenter;

	ThreadSelectHandler(ConversationListPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onConversationSelected(Conversation conversation) {
		// Each selection raises a new display event through the presenter.
		presenter.displayThread(conversation);
	}

}
