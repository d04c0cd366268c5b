/*
 * Wraps another SearchQuery so that pages can be fetched on a worker executor, while every call to
 * execute reaches the delegate under one fair lock. submit and submitWithCallback hand a page to
 * the executor and record the future in an internal tracker and, if one was given, in an outside
 * tracker. They also attach page callbacks that run on the callback executor. Finished futures
 * drop out of the trackers by themselves, so hasPending and cancelPending only ever deal with
 * unfinished work.
 */
package com.tortaro.search.core;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListenableFutureTask;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A SearchQuery that runs queries for individual pages on worker threads.
 * <p>
 * The submitted queries are tracked, so that pending ones can be cancelled when they are no
 * longer needed. Callbacks are run on the given callback executor.
 */
public class AsyncPageSource implements SearchQuery {

    private final SearchQuery delegate;
    private final ListeningExecutorService executor;
    private final Executor callbackExecutor;

    /**
     * A fair lock, so page queries from several workers reach the delegate one at a time and in
     * roughly the order they asked.
     */
    private final Lock lock;

    private Optional<PageCallback> callback;

    /**
     * Only this internal tracker is consulted by hasPending and cancelPending; the optional
     * tracker below also records every future, so an outside owner can watch or cancel them too.
     */
    private final FutureTracker tracker;
    private Optional<FutureTracker> optionalTracker;

    public AsyncPageSource(SearchQuery delegate, ListeningExecutorService executor,
            Executor callbackExecutor, PageCallback callback, FutureTracker tracker) {
        this.executor = executor;
        this.callbackExecutor = callbackExecutor;
        this.callback = Optional.ofNullable(callback);
        this.delegate = delegate;
        this.lock = new ReentrantLock(true);
        this.tracker = new FutureTracker();
        this.optionalTracker = Optional.ofNullable(tracker);
    }

    @Override
    public ResultGroup execute(int page) throws SearchException {
        lock.lock();
        try {
            return delegate.execute(page);
        } finally {
            lock.unlock();
        }
    }

    private final void trackFuture(ListenableFuture<?> future) {
        tracker.track(future);
        optionalTracker.ifPresent(t -> {
            t.track(future);
        });
    }

    private final ListenableFuture<ResultGroup> submitTask(int page) {
        ListenableFuture<ResultGroup> future;
        try {
            // The task calls this class's execute, not the delegate directly, so worker runs also
            // hold the lock.
            future = executor.submit(() -> execute(page));
        } catch (RejectedExecutionException e) {
            ListenableFutureTask<ResultGroup> task =
                    ListenableFutureTask.create(() -> {
                        throw new SearchException(
                                "Query was rejected. Please refer to the cause field.", e);
                    });
            task.run();
            future = task;
        }
        return future;
    }

    private final ListenableFuture<ResultGroup> submitAndNotify(int page) {
        ListenableFuture<ResultGroup> future = submitTask(page);
        trackFuture(future);
        // The callback given to the constructor, if any, is attached to every submitted page.
        callback.ifPresent(
                cb -> Futures.addCallback(future, cb.toFutureCallback(page), callbackExecutor));
        return future;
    }

    public final Future<ResultGroup> submit(int page) {
        return submitAndNotify(page);
    }

    public Future<ResultGroup> submitWithCallback(int page, PageCallback callback) {
        ListenableFuture<ResultGroup> future = submitAndNotify(page);
        // The extra callback is added on top of the constructor callback, not instead of it; both
        // run on callbackExecutor.
        Futures.addCallback(future, callback.toFutureCallback(page), callbackExecutor);
        return future;
    }

    @Override
    public int size() {
        return delegate.size();
    }

    public boolean hasPending() {
        return tracker.hasPending();
    }

    public void cancelPending() {
        tracker.cancelAll();
    }

}
