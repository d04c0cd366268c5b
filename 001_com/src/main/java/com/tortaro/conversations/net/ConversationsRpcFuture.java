package com.tortaro.conversations.net;

import com.tortaro.conversations.net.exceptions.RpcException;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Extends Callable, so a pending RPC can be handed to an executor as a task.
 */
public interface ConversationsRpcFuture<ResultType> extends Callable<ResultType> {

	/**
	 * Immediately expects to wait until the request has completed and timeout
	 * 
	 * @return 	The completed event
	 */
	public ResultType get() throws RpcException, IOException, Exception;
	
	/**
	 * @return 	The completed event
	 */
	public ResultType get(long timeout, TimeUnit unit) throws RpcException, IOException, Exception;
	
	/**
	 * Chain an action to the request to run after the request completes
	 * 
	 * @param consumer The actions to run
	 * @return The chain future
	 */
	public ConversationsRpcFuture<ResultType> thenAccept(ConsumerCallback<ResultType> consumer);
	
	/**
	 * Chain an action that can be mapped to another type
	 * 
	 * @param mapFunction 	The function that maps this rpc result to a new rpc result
	 */
	public <NewResultType> ConversationsRpcFuture<NewResultType> thenApply(FunctionCallback<ResultType, 
					NewResultType> mapFunction);
	
	/**
	 * @return The chained exception
	 */
	public ConversationsRpcFuture<ResultType> exceptionally(ConsumerCallback<Exception> consumer);

	/**
	 * Cancels the operation (if possible)
	 */
	public void cancel();

	/**
	 * @return True if this request has finished and is able to be read
	 */
	public boolean isComplete();
	
	/**
	 * May throw checked exceptions, which are passed down the chain as failures and not thrown to
	 * the caller.
	 */
	public interface ConsumerCallback<ResultType> {
		public void accept(ResultType result) throws Exception;
	}
	
	/**
	 * A mapping failure is reported down the chain as a failure, and the mapped value stays unset.
	 */
	public interface FunctionCallback<OldResultType, NewResultType> {
		public NewResultType apply(OldResultType oldResult) throws Exception;
	}
}
