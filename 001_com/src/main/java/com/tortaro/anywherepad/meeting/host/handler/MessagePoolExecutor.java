/*
 * Thread pool for message handlers that logs any failure of a finished task through the owning
 * dispatcher's logger.
 */
package com.tortaro.anywherepad.meeting.host.handler;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

class MessagePoolExecutor extends ScheduledThreadPoolExecutor {
    final RequestDispatcher dispatcher;

    MessagePoolExecutor(final RequestDispatcher dispatcher, final int poolSize, final ThreadFactory threadFactory) {
        super(poolSize, threadFactory);
        this.dispatcher = dispatcher;
    }

    @Override
    protected void afterExecute(final Runnable runnable, final Throwable t) {
        super.afterExecute(runnable, t);
        Throwable throwable = t;
        // exceptions of submitted tasks are kept inside the Future; pull them out to log them
        if ((throwable == null) && (runnable instanceof Future<?>)) {
            try {
                Future<?> future = (Future<?>) runnable;
                // Checked first so get never blocks; get then rethrows the task's failure wrapped
                // in ExecutionException, or throws CancellationException for a cancelled task, and
                // either is logged.
                if (future.isDone()) {
                    future.get();
                }
            } catch (InterruptedException ie) {
                // Restores the interrupt flag on the worker thread instead of swallowing it.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                throwable = e;
            }
        }
        if (throwable != null) {
            this.dispatcher.getLogger().error(throwable.getMessage(), throwable);
        }
    }
}
