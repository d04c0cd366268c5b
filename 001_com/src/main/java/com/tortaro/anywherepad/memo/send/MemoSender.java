/*
 * Contract for sending a memo request for a conversation and for shutting down.
 */
package com.tortaro.anywherepad.memo.send;

import com.tortaro.anywherepad.conversation.Conversation;

public interface MemoSender {

	void send(Conversation c, MemoSendRequest request, String username, boolean forceSend);
	
	void shutdown();
	
}
