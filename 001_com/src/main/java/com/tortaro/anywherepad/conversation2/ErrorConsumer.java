/*
 * Adapts a ResponseCallback to the RPC future's error consumer. An error with code auth_reject
 * first triggers ConversationManager's reopenConversations when the DMS is not offline, and then
 * every error is passed on to the callback's onError.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.conversations.net.ConversationsRpcFuture.ConsumerCallback;
import com.tortaro.conversations.net.exceptions.RpcException;

class ErrorConsumer implements ConsumerCallback {
	final ResponseCallback callback;

	ErrorConsumer(ResponseCallback callback) {
		this.callback = callback;
	}

	public void handleError(Exception error) {

		if (RpcException.isErrorCode("auth_reject", error)) {
			// Reopen the conversations after an auth rejection unless the DMS is offline
			if (!AppContext.isDmsOffline()) {
				ConversationManager.getInstance().reopenConversations();
			}

		}

		callback.onError(error);
	}

	@Override
	public void accept(Object error) {
		// The raw argument is cast to Exception, so a value of any other type throws
		// ClassCastException before the callback is reached.
		handleError((Exception) error);

	}

}
