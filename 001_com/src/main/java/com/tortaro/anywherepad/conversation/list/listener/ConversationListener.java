package com.tortaro.anywherepad.conversation.list.listener;

import com.tortaro.anywherepad.conversation.Conversation;

/**
 * Told when a conversation is selected in a conversation list.
 */
public interface ConversationListener {

	void onConversationSelected(Conversation conversation);
}
