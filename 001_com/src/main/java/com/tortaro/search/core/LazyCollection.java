package com.tortaro.search.core;

import java.util.Collection;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Loads the collection once and returns the same cached result to every later caller on any
 * thread.
 */
public abstract class LazyCollection<R> implements CollectionSupplier<R> {

    private volatile boolean loaded = false;

    private final Lock loadLock = new ReentrantLock(true);

    private Collection<R> cache;

    protected abstract Collection<R> load();

    /**
     * Returns the contained collection, loading it if necessary. This method is thread-safe and
     * returns the loaded collection when called again. If extending this class, provide the
     * implementation for {@link #load()}
     * 
     * @return the collection contained
     */
    @Override
    public final Collection<R> get() throws InterruptedException {
        // The wait can be interrupted while another thread is loading. The fair lock serves
        // waiters in arrival order.
        loadLock.lockInterruptibly();
        try {
            if (loaded) {
                return cache;
            }
            // If load throws, loaded stays false and the next call retries. A null result is
            // cached like any other.
            cache = load();
            loaded = true;
            return cache;
        } finally { // Always unlock after a lock
            loadLock.unlock();
        }
    }

    public void invalidate() {
        // Takes no lock. The old cache stays until the next get reloads it.
        loaded = false;
    }
}
