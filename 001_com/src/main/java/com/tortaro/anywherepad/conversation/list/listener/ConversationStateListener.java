package com.tortaro.anywherepad.conversation.list.listener;

import com.tortaro.anywherepad.conversation.Conversation;

/**
 * Told when a conversation is marked resolved or unresolved.
 */
public interface ConversationStateListener {

	void onConversationStateChanged(Conversation conversation, boolean resolved);
}
