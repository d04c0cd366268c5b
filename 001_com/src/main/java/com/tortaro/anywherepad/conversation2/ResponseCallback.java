/*
 * Base class for typed RPC response handlers. Subclasses implement onSuccess and onError, while
 * asSuccessCallback and asErrorCallback wrap the handler in ResponseConsumer and ErrorConsumer for
 * use by the RPC future.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.conversations.net.ConversationsRpcFuture.ConsumerCallback;
import com.tortaro.conversations.net.exceptions.RpcException;

public abstract class ResponseCallback<T> {

	protected abstract void onSuccess(T response);

	protected abstract void onError(Exception e);

	public void handleError(Exception e) {
		onError(e);
	}

	protected final ConsumerCallback<T> asSuccessCallback() {
		return new ResponseConsumer(this);
	};

	protected final ConsumerCallback<Exception> asErrorCallback() {
		return new ErrorConsumer(this);
	};

	/**
	 * Returns toString only for an RpcException; any other exception, or null, gives an empty
	 * string.
	 */
	public String describeError(Exception e) {
		String status = "";
		if (e instanceof RpcException) {
			status = e.toString();
		}
		return status;
	}

}
