/*
 * Adapts a ResponseCallback to the RPC future's success consumer, passing each response unchanged
 * to onSuccess.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.conversations.net.ConversationsRpcFuture.ConsumerCallback;

class ResponseConsumer implements ConsumerCallback{
	 final ResponseCallback callback;
	 ResponseConsumer(ResponseCallback callback){
		 this.callback=callback;
	 }
	 
	@Override
	public void accept(Object response) {
		callback.onSuccess(response);
		
	}

}
