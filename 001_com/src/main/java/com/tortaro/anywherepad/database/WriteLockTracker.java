/*
 * Records per thread whether that thread holds the database write lock, and logs a warning with a
 * captured stack when a thread acquires twice or releases without holding. It only warns and never
 * blocks, so it reports misuse without preventing it.
 */
package com.tortaro.anywherepad.database;

import com.tortaro.StackTraces;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class WriteLockTracker {
    private static final Logger LOGGER = LoggerFactory.getLogger(WriteLockTracker.class);

    private WriteLockTracker() {
    }

    //Keeps track whether there is an active write lock.
    private static final ThreadLocal<Boolean> writeLockHeld = new WriteLockFlag();

    /**
     * The flag is thread-local, so one thread holding it neither blocks nor warns another;
     * synchronized only serialises these calls.
     */
    static synchronized void acquireWriteLock() {
        if (writeLockHeld.get()) {
            LOGGER.warn(StackTraces.captureStack("Thread " + Thread.currentThread().getName() +
                    " is attempting to acquire the write lock, when it has acquired one before" +
                    " without releasing lock yet."));
        }
        writeLockHeld.set(true);
    }

    static synchronized void releaseWriteLock() {
        if (!writeLockHeld.get()) {
            LOGGER.warn(StackTraces.captureStack("Thread " + Thread.currentThread().getName() +
                    " is attempting to release the write lock, when it has not acquired one before."));
        }
        // Set to false even after the warning, so the thread always ends up marked as not holding
        // the lock.
        writeLockHeld.set(false);
    }
}
