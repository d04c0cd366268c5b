/*
 * Keeps the set of futures that have not finished yet, so outstanding work can be checked or
 * cancelled. track adds a future and registers a listener that removes it once it completes,
 * whether by success, failure or cancellation, so the set shrinks by itself. Every access to the
 * set is made under one fair re-entrant lock.
 */
package com.tortaro.search.core;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FutureTracker {

    private final Set<Future<?>> futures;
    private final Lock lock;

    public FutureTracker() {
        futures = new HashSet<>();
        lock = new ReentrantLock(true);
    }

    public void track(ListenableFuture<?> future) {
        lock.lock();
        try {
            futures.add(future);
        } finally {
            lock.unlock();
        }
        // The listener is registered after the lock is released; if the future is already done,
        // directExecutor runs the removal at once on this thread.
        future.addListener(() -> untrack(future), MoreExecutors.directExecutor());
    }

    private void untrack(Future<?> future) {
        lock.lock();
        try {
            futures.remove(future);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns whether there are any running/scheduled operations being tracked
     * 
     * @return true if there is at least one unfinished pending operation
     */
    public boolean hasPending() {
        lock.lock();
        try {
            return futures.stream().anyMatch(f -> !f.isDone());
        } finally {
            lock.unlock();
        }
    }

    public void cancelAll() {
        lock.lock();
        try {
            // Iterates over a copy because cancel(true) fires the listener on this same thread,
            // and untrack then removes from the live set; the re-entrant lock lets that nested
            // removal proceed instead of blocking.
            new HashSet<>(futures).forEach(f -> f.cancel(true));
        } finally {
            lock.unlock();
        }
    }
}
