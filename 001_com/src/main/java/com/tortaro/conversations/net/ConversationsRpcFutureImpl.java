/*
 * Holds the single outcome of one RPC call, backed by a FutureTask that is never run and only
 * finishes through set or setException. complete stores the value and then runs the inherited
 * success callbacks, and completeExceptionally stores the failure and runs the failure callbacks;
 * each does this inline, or on completionExecutor when one is set. get waits without limit when
 * the configured timeout is 0, and otherwise uses the timed wait. A failure seen while waiting,
 * including a timeout turned into RpcTimeoutException, fails the future before it is rethrown.
 * Completion takes the lock on this and checks isComplete, so only the first completion takes
 * effect.
 */
package com.tortaro.conversations.net;

import com.tortaro.conversations.net.exceptions.RpcCancellationException;
import com.tortaro.conversations.net.exceptions.RpcException;
import com.tortaro.conversations.net.exceptions.RpcTimeoutException;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ConversationsRpcFutureImpl<ResultType> extends BaseRpcFuture<ResultType> {
	private final Object rpcIdentifier;
	private final BackingFutureTask<ResultType> valueHolder;
	/**
	 * Non-null once the future has failed or been cancelled; the base class reads it through
	 * getExceptionalCompletion.
	 */
	private Exception exceptionalCompletion;
	
	/**
	 * 0 means get() blocks until completion; any other value is used as a limit in milliseconds.
	 */
	private long getTimeoutMilliseconds = 0;
	
	
	public ConversationsRpcFutureImpl(String rpcIdentifier) {
		this.rpcIdentifier = rpcIdentifier;
		this.valueHolder = new BackingFutureTask<ResultType>();
	}
	
	@Override
	public ResultType get()
	throws RpcException, IOException, Exception {
		// For example, after setGetTimeoutMilliseconds(3000), get() is the same as get(3000,
		// MILLISECONDS) and throws RpcTimeoutException if nothing arrives within 3 seconds.
		if (getTimeoutMilliseconds == 0) {
			try {
				return valueHolder.get();
			} catch (ExecutionException e) {
				// Callers see the original cause rather than the ExecutionException wrapper.
				Exception unwrappedThrow = unwrapExecutionException(e);
				completeExceptionally(unwrappedThrow);
				throw unwrappedThrow;
			} catch (Exception e) {
				// Other failures while waiting, such as an interrupt, also fail the future, so
				// chained failure callbacks run with that exception.
				completeExceptionally(e);
				throw e;
			}
		}
		
		return this.get(getTimeoutMilliseconds, TimeUnit.MILLISECONDS);
	}
	
	@Override
	public ResultType get(final long timeout, final TimeUnit unit)
	throws RpcException, IOException, Exception {
		try {
			return valueHolder.get(timeout, unit);
		} catch (ExecutionException e) {
			Exception unwrappedThrow = unwrapExecutionException(e);
			completeExceptionally(unwrappedThrow);
			throw unwrappedThrow;
		} catch (TimeoutException e) {
			// The plain TimeoutException becomes an RpcTimeoutException that carries the rpc id
			// and the wait. Setting it on the backing task makes a later get throw the same
			// failure at once rather than wait again.
			RpcTimeoutException timeoutException = new RpcTimeoutException(rpcIdentifier.toString(), timeout, unit);
			completeExceptionally(timeoutException);
			throw timeoutException;
		} catch (Exception e) {
			completeExceptionally(e);
			throw e;
		}
	}


	private Exception unwrapExecutionException(final ExecutionException e) {
		final Throwable cause = e.getCause();
		
		// Any cause that is not an Exception, such as an Error, is wrapped in a RuntimeException
		// so that it can be returned as an Exception.
		if (cause instanceof Exception) {
			return (Exception) cause;
		} else {
			return new RuntimeException(cause);
		}
	}
	
	@Override
	public boolean isComplete() {
		return valueHolder.isDone() || exceptionalCompletion != null;
	}
	
	@Override
	public void cancel() {
		// Does nothing once the future is complete; otherwise it fails the future with
		// RpcCancellationException, which runs the failure callbacks.
		synchronized (this) {
			if (isComplete()) {
				return;
			}
			
			completeExceptionally(new RpcCancellationException());
		}
	}
	
	/**
	 * The isComplete check under the lock makes the first completion win, so later complete or
	 * completeExceptionally calls are ignored. doAfterChain runs after the success callbacks, on
	 * the same thread as they do.
	 */
	public void complete(final ResultType result, final Runnable doAfterChain) {
		synchronized (this) {
			if (isComplete()) {
				return;
			}
			
			// The value is stored before the callbacks run, so a callback that calls get receives
			// it without blocking.
			valueHolder.set(result);
			
			// With no executor, the callbacks run on the calling thread while it still holds the
			// lock on this.
			if (this.completionExecutor == null) {
				chainOnComplete(result);
				doAfterChain.run();
			} else {
				completionExecutor.submit(new Runnable() {
					@Override
					public void run() {
						chainOnComplete(result);
						doAfterChain.run();
					}
				});
			}
		}
	}
	
	public void complete(final ResultType result) {
		complete(result, NOP);
	}
	private static final Runnable NOP = new Runnable() {@Override public void run() {}};
	
	public void completeExceptionally(final Exception e) {
		// This check without the lock skips locking when the future is already done. It is
		// repeated inside the lock because another thread may complete the future in between.
		if (isComplete()) {
			return;
		}
		
		synchronized (this) {
			if (isComplete()) {
				return;
			}
			
			this.exceptionalCompletion = e;
			valueHolder.setException(e);
			
			if (this.completionExecutor == null) {
				chainOnException(e);
			} else {
				completionExecutor.submit(new Runnable() {
					@Override
					public void run() {
						chainOnException(e);
					}
				});
			}
		}
	}
	
	@Override
	protected Exception getExceptionalCompletion() {
		return exceptionalCompletion;
	}


	public ConversationsRpcFutureImpl<ResultType> setGetTimeoutMilliseconds(final long getTimeoutMilliseconds) {
		this.getTimeoutMilliseconds = getTimeoutMilliseconds;
		return this;
	}
	
	public ConversationsRpcFutureImpl<ResultType> setCompletionExecutor(final ExecutorService completionExecutor) {
		this.completionExecutor = completionExecutor;
		return this;
	}


	/**
	 * Built around a no-op runnable and never run, so only set and setException can complete it;
	 * these overrides make both methods public.
	 */
	private static class BackingFutureTask<ResultType> extends FutureTask<ResultType> {
		private static Runnable NOP_RUNNABLE = new Runnable() {
			@Override
			public void run() {}
		};
		
		public BackingFutureTask() {
			super(NOP_RUNNABLE, null);
		}
		public BackingFutureTask(Callable<ResultType> callable) {
			super(callable);
		}
		
		@Override
		public void set(ResultType v) {
			super.set(v);
		}
		
		@Override
		public void setException(Throwable t) {
			super.setException(t);
		}
	}
}
