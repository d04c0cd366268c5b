/*
 * Handles uncaught exceptions for LoggingThread by logging them and then calling the owner's
 * overridable hook.
 */
package com.tortaro.app;

/**
 * Uncaught exception handler for threads of type {@linkplain LoggingThread}
 */
class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler {

    final LoggingThread owner;

    ThreadExceptionHandler(LoggingThread owner) {
        this.owner = owner;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable error) {
        // Logging runs before the hook, so the error is recorded even if the hook itself throws.
        LoggingThread.LOG.error("Error encountered on thread " + thread.getName(), error);
        owner.onUncaughtException(thread, error);
    }
}
