/*
 * One-thread executor for the dispatcher's handler tasks that logs any handler failure through the
 * dispatcher's logger.
 */
package com.tortaro.anywherepad.meeting4;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

class MessageExecutor extends ScheduledThreadPoolExecutor { 
	final MessageDispatcher dispatcher;
	MessageExecutor(MessageDispatcher dispatcher, int corePoolSize, ThreadFactory threadFactory) {
		super(corePoolSize, threadFactory); 
		this.dispatcher = dispatcher;
 	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		// ScheduledThreadPoolExecutor wraps tasks passed to execute in a future, so a handler's
		// exception arrives here with t null; calling get on the finished future rethrows it as an
		// ExecutionException, which is then logged.
		if (t == null && r instanceof Future<?>) {
			// exceptions of the task are kept in its future
			try {
				Future<?> f = (Future<?>) r;
				if (f.isDone()) {
					f.get();
				}
			} catch (Exception e) {
				t = e;
			}
		}
		if (t != null) {
			dispatcher.getLogger().error(t.getMessage(), t);
		}
	}
}
