package com.tortaro.app;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingThread extends Thread {

    public static final Logger LOG = LoggerFactory.getLogger(LoggingThread.class);

    public LoggingThread(final String name) {
        this(null, name);
    }

    public LoggingThread(final Runnable runnable, final String name) {
        // A null runnable means run() of this thread, or of a subclass override, is what executes.
        // A stack size of 0 leaves the stack size to the JVM.
        this(null, runnable, name, 0l);
    }

    public LoggingThread(final ThreadGroup group, final Runnable runnable, final String name, final long stackSize) {
        super(group, runnable, name, stackSize);
        // This runs during construction, before subclass field initializers, so an override of
        // createUncaughtExceptionHandler must not read subclass fields.
        setUncaughtExceptionHandler(createUncaughtExceptionHandler());
    }

    /**
     * Handle event when an exception occurred on a managed thread.
     */
    protected void onUncaughtException(Thread thread, Throwable error) {
        /**
         * Extend this method instead for custom handling.
         */
    }

    /**
     * Creates the unhandled exception handler for this thread.
     */
    protected UncaughtExceptionHandler createUncaughtExceptionHandler() {
        return new ThreadExceptionHandler(this);
    }
}
