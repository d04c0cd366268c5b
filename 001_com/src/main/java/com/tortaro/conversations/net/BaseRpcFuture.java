/*
 * Provides the chaining shared by the package's RPC futures: thenAccept, thenApply and
 * exceptionally each wrap the current future in a new one and register it as its single chained
 * listener. A concrete future reports its outcome through chainOnComplete or chainOnException.
 * Each wrapper handles that outcome and forwards it to its own chained future, if there is one.
 * The wrappers answer get, isComplete and cancel through their parent, and MappingRpcFuture
 * applies its function either when the result is pushed or when get pulls it.
 */
package com.tortaro.conversations.net;

import com.tortaro.conversations.net.exceptions.RpcException;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

abstract class BaseRpcFuture<ResultType> implements ConversationsRpcFuture<ResultType> {

	/**
	 * Null unless a subclass sets it; when set, registrations on an already finished future are
	 * delivered on this executor instead of the registering thread.
	 */
	protected ExecutorService completionExecutor = null;
	protected ChainedRpcFuture<ResultType> chainedFuture = null;

	/**
	 * Allows one chained future per future, so a second thenAccept, thenApply or exceptionally on
	 * the same future throws IllegalStateException. A future that has already finished delivers
	 * its outcome at once, since no later chainOnComplete or chainOnException would reach the new
	 * link.
	 */
	protected final void setChainedFuture(ChainedRpcFuture<ResultType> newChain) {
		synchronized(this) {
			if (chainedFuture != null) {
				throw new IllegalStateException("Next callback already defined.");
			}
			chainedFuture = newChain;
	
			if (isComplete() == true) {
				if (completionExecutor == null) {
					doChainCompletion();
				} else {
					completionExecutor.submit(new Runnable() {
						@Override
						public void run() {
							doChainCompletion();
						}
					});
				}
			}
		}
	}
	
	/**
	 * Pulls the outcome with get: a returned value goes to onComplete, while an exception thrown
	 * by get or by onComplete goes to onException.
	 */
	private void doChainCompletion() {
		try {
			ResultType result = get();
			chainedFuture.onComplete(result);
		} catch (Exception e) {
			chainedFuture.onException(e);
		}
	}
	
	@Override
	public ConversationsRpcFuture<ResultType> thenAccept(ConsumerCallback<ResultType> consumer) {
		synchronized(this) {
			ConsumingRpcFuture<ResultType> consumerFuture = new ConsumingRpcFuture<ResultType>(
					this, consumer);
			
			setChainedFuture(consumerFuture);
			
			return consumerFuture;
		}
	}
	
	@Override
	public <NewResultType> ConversationsRpcFuture<NewResultType> thenApply(
					FunctionCallback<ResultType, NewResultType> function) {

		synchronized(this) {
			MappingRpcFuture<ResultType, NewResultType> mappingFuture = 
				new MappingRpcFuture<ResultType, NewResultType>(this, function);
			
			setChainedFuture(mappingFuture);
			
			return mappingFuture;
		}
	}
	
	@Override
	public ConversationsRpcFuture<ResultType> exceptionally(ConsumerCallback<Exception> exception) {
		synchronized(this) {
			ExceptionalRpcFuture<ResultType> exceptionalFuture = 
				new ExceptionalRpcFuture<ResultType>(this, exception);
	
			setChainedFuture(exceptionalFuture);
			
			return exceptionalFuture;
		}
	}
	
	@Override
	public ResultType call() throws RpcException, IOException, Exception {
		return get();
	}
	
	/**
	 * Does nothing when nothing is chained; if the chained onComplete throws, that exception is
	 * sent down the chain through chainOnException.
	 */
	protected void chainOnComplete(ResultType result) {
		synchronized(this) {
			if (chainedFuture != null) {
				try {
					chainedFuture.onComplete(result);
				} catch (Exception e) {
					chainOnException(e);
				}
			}
		}
	}
	
	/**
	 * Runtime exceptions from the chained handler propagate to the caller that reported the
	 * failure.
	 */
	protected void chainOnException(Exception exception) {
		synchronized(this) {
			if (chainedFuture != null) {
				try {
					chainedFuture.onException(exception);
				} catch (RuntimeException e) {
					throw e;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
	
	protected abstract Exception getExceptionalCompletion();
	
	/**
	 * Implemented by every wrapper future so that its parent can push a result or an exception
	 * into it.
	 */
	public interface ChainedRpcFuture<ResultType> {
		void onComplete(ResultType result) throws Exception;
		void onException(Exception exception);
	}
	
	//Begin subclasses
	private static class ConsumingRpcFuture<ResultType> 
		extends BaseRpcFuture<ResultType> 
		implements ChainedRpcFuture<ResultType> {
		
		/**
		 * Runs the consumer for its side effect and passes the parent's unchanged result down the
		 * chain; get, isComplete and cancel all go to the parent.
		 */
		private final BaseRpcFuture<ResultType> parentFuture;
		private final ConsumerCallback<ResultType> consumer;
		
		public ConsumingRpcFuture(BaseRpcFuture<ResultType> backingFuture, 
				ConsumerCallback<ResultType> consumer) {
			this.parentFuture = backingFuture;
			this.consumer = consumer;
		}

		@Override
		public void onComplete(ResultType result) throws Exception {
			synchronized(this) {
				try {
					consumer.accept(result);
					
					if (chainedFuture != null) {
						chainedFuture.onComplete(result);
					}
				} catch (Exception e) {
					// A failure in the consumer or further down is forwarded as an exception, and
					// goes nowhere when nothing is chained.
					if (chainedFuture != null) {
						onException(e);
					}
				}
			}
		}

		@Override
		public void onException(Exception exception) {
			synchronized(this) {
				if (chainedFuture != null) {
					chainedFuture.onException(exception);
				}
			}
		}
		
		@Override
		public ResultType get() throws RpcException, IOException, Exception {
			return parentFuture.get();
		}

		@Override
		public ResultType get(long timeout, TimeUnit unit) 
				throws RpcException, IOException, Exception {
			return parentFuture.get(timeout, unit);
		}

		@Override
		public boolean isComplete() {
			return parentFuture.isComplete();
		}

		@Override
		public void cancel() {
			parentFuture.cancel();
		}

		@Override
		protected Exception getExceptionalCompletion() {
			return parentFuture.getExceptionalCompletion();
		}		
	}
	
	private static class MappingRpcFuture<OldResultType, MappedResultType>
			extends BaseRpcFuture<MappedResultType>
			implements ChainedRpcFuture<OldResultType>{

		private final BaseRpcFuture<OldResultType> parentFuture;
		private final FunctionCallback<OldResultType, MappedResultType> mapFunction;
		
		/**
		 * Holds the single mapped value or the single mapping failure; isMapped records that the
		 * function has run.
		 */
		private MappedResultType mappedResult = null;
		private boolean isMapped = false;
		private Exception mappedException = null;

		public MappingRpcFuture(BaseRpcFuture<OldResultType> parentFuture,
				FunctionCallback<OldResultType, MappedResultType> mapFunction) {
			this.parentFuture = parentFuture;
			this.mapFunction = mapFunction;
		}
		
		@Override
		public void onComplete(OldResultType result) throws Exception {
			synchronized(this) {
				// The function runs here when the parent pushes its result; the value is forwarded
				// only when mapping succeeded, because setMappedResult has already sent any
				// failure on.
				setMappedResult(result);
				
				if (chainedFuture != null && isMapped == true) {
					chainedFuture.onComplete(mappedResult);
				}
			}
		}

		@Override
		public void onException(Exception exception) {
			synchronized(this) {
				if (chainedFuture != null) {
					chainedFuture.onException(exception);
				}
			}
		}

		private void setMappedResult(OldResultType result) {
			synchronized(this) {
				// Keeps the function from running twice, whether it is triggered by the push in
				// onComplete or the pull in get; a thrown exception is stored and forwarded down
				// the chain.
				if (this.mappedResult == null && mappedException == null) {
					try {
						this.mappedResult = mapFunction.apply(result);
						isMapped = true;
					} catch (Exception e) {
						mappedException = e;
						onException(e);
					}
				}
			}
		}
		
		@Override
		public MappedResultType get() throws RpcException, IOException, Exception {			
			synchronized(this) {
				// When no push has arrived yet, get pulls the parent's result and maps it on the
				// calling thread.
				if (isMapped == false && mappedException == null) {
					setMappedResult(parentFuture.get());
				}
	
				// A parent failure is reported before a mapping failure.
				throwMappedException();
				if (mappedException != null) {
					throw mappedException;
				}
				
				return mappedResult;
			}
		}

		@Override
		public MappedResultType get(long timeout, TimeUnit unit) 
				throws RpcException, IOException, Exception {
			synchronized(this) {
				if (isMapped == false && mappedException == null) {
					setMappedResult(parentFuture.get(timeout, unit));
				}
				
				throwMappedException();
				if (mappedException != null) {
					throw mappedException;
				}
				
				return mappedResult;
			}
		}
		
		/**
		 * A parent that failed with an IOException makes get throw a RuntimeException whose cause
		 * is that IOException; runtime exceptions are rethrown as they are.
		 */
		private void throwMappedException() {
			Exception parentException = parentFuture.getExceptionalCompletion();
			if (parentException != null) {
				if (parentException instanceof RuntimeException) {
					throw (RuntimeException) parentException;
				} else {
					throw new RuntimeException(parentException);
				}
			}
		}

		/**
		 * For example, a parent that completed normally, when neither onComplete nor get has run
		 * the function yet, gives false.
		 */
		@Override
		public boolean isComplete() {
			 // True only when the parent is complete and either the mapping has run or the parent failed.
			 if (parentFuture.isComplete() == true && (isMapped == true || mappedException != null
					 || parentFuture.getExceptionalCompletion() != null)) {
				 return true;
			 } else {
				 return false;
			 }
		}

		@Override
		public void cancel() {
			parentFuture.cancel();
		}

		@Override
		protected Exception getExceptionalCompletion() {
			return parentFuture.getExceptionalCompletion();
		}
	}

	private static class ExceptionalRpcFuture<ResultType> 
			extends BaseRpcFuture<ResultType>
			implements ChainedRpcFuture<ResultType> {
		
		/**
		 * Passes results through untouched; on an exception it runs the callback and then forwards
		 * the original exception, or the callback's own exception if the callback throws.
		 */
		private final BaseRpcFuture<ResultType> parentFuture;
		private final ConsumerCallback<Exception> exceptionCallback;
		
		public ExceptionalRpcFuture(BaseRpcFuture<ResultType> parentFuture,
				ConsumerCallback<Exception> exceptionCallback) {
			this.parentFuture = parentFuture;
			this.exceptionCallback = exceptionCallback;
		}
		
		@Override
		public void onComplete(ResultType result) throws Exception {
			synchronized(this) {
				if (chainedFuture != null) {
					chainedFuture.onComplete(result);
				}
			}
		}

		@Override
		public void onException(Exception exception) {
			synchronized(this) {
				try {
					exceptionCallback.accept(exception);
					if (chainedFuture != null) {
						chainedFuture.onException(exception);
					}
				} catch (Exception e) {
					if (chainedFuture != null) {
						chainedFuture.onException(e);
					}
				}
			}
		}
		
		@Override
		public ResultType get() throws RpcException, IOException, Exception {
			return parentFuture.get();
		}
		
		@Override
		public ResultType get(long timeout, TimeUnit unit) 
				throws RpcException, IOException, Exception {
			return parentFuture.get(timeout, unit);
		}
		
		@Override
		public boolean isComplete() {
			return parentFuture.isComplete();
		}
		
		@Override
		public void cancel() {
			parentFuture.cancel();
		}
		
		@Override
		protected Exception getExceptionalCompletion() {
			return parentFuture.getExceptionalCompletion();
		}
	}
}
