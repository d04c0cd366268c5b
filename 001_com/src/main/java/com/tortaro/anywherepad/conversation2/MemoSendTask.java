/*
 * Sends one memo over the manager's shared session as a task queued on its session executor.
 * Success and failure both go to the given ResponseCallback, and the task blocks until one of them
 * has run, so memo sends leave one at a time in submit order.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.conversations.net.rpc.api.notifications.ConversationMemoSendResponseData;
import com.tortaro.conversations.net.rpc.api.params.ConversationMemoSendParams;

import java.util.concurrent.Callable;

class MemoSendTask implements Callable<ConversationMemoSendResponseData>{

	final ConversationMemoSendParams params;
	final ResponseCallback<ConversationMemoSendResponseData> callback;
	final ConversationManager manager;
	
	MemoSendTask(ConversationManager manager, ConversationMemoSendParams params, ResponseCallback<ConversationMemoSendResponseData> callback) {
		this.manager = manager;
		this.params = params;
		this.callback = callback;
	}

	public ConversationMemoSendResponseData sendMemo() throws Exception {
		return manager.session.conversationMemoSend(params)
			.thenAccept(callback.asSuccessCallback())
			.exceptionally(callback.asErrorCallback())
			.get();
	}

	@Override
	public ConversationMemoSendResponseData call() throws Exception {
		return sendMemo();
	}
}
