package com.tortaro.anywherepad;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Builder that configures how a thread, future or task is run through
 * {@link ProgressBarDialog}.
 */
public class ExecutionBuilder {

    /**
     * Defaults: not cancellable, non-daemon, wait for the result, keep running on timeout, interruptible.
     */
    private boolean retry = false;

    private boolean daemon = false;

    private boolean waitForResult = true;

    private boolean cancelOnTimeout = false;

    private boolean interruptible = true;

    private String name;

    private CancelCallback handler;

    protected ExecutionBuilder(String name) {
        this.name = name;
    }

    public ExecutionBuilder setCancellable(boolean retry) {
        this.retry = retry;
        return this;
    }

    public ExecutionBuilder setDaemon(boolean daemon) {
        this.daemon = daemon;
        return this;
    }

    public ExecutionBuilder setWaitForResult(boolean waitForResult) {
        this.waitForResult = waitForResult;
        return this;
    }

    public ExecutionBuilder setInterruptible(boolean interruptible) {
        this.interruptible = interruptible;
        return this;
    }

    public ExecutionBuilder setCancelOnTimeout(boolean cancelOnTimeout) {
        this.cancelOnTimeout = cancelOnTimeout;
        return this;
    }

    public ExecutionBuilder setHandler(CancelCallback handler) {
        this.handler = handler;
        return this;
    }

    /**
     * A null thread is ignored and nothing is shown or run.
     */
    public void runThread(Thread t) {
        if (t != null)
            ProgressBarDialog.runWithProgress(t, name, retry, daemon, waitForResult, cancelOnTimeout, interruptible, handler);
    }

    /**
     * Returns null for a null future, so a null result does not always mean the future produced
     * null.
     */
    public <T> T awaitFuture(Future<T> f) {
        T ret = null;
        if (f != null)
            ret = ProgressBarDialog.runFuture(f, name, retry, waitForResult, cancelOnTimeout, interruptible, handler);
        return ret;
    }

    /**
     * Returns null for a null task; otherwise exceptions from the task propagate as declared.
     */
    public <T> T awaitTask(FutureTask<T> task) throws InterruptedException, ExecutionException {
        T ret = null;
        if (task != null)
            ret = ProgressBarDialog.runTaskAndGet(task, name, retry, waitForResult, cancelOnTimeout, interruptible, handler);
        return ret;
    }

    /**
     * Passes the task through with the current settings; no result is returned.
     */
    public void runTask(FutureTask<?> task) {
        ProgressBarDialog.runTask(task, name, retry, waitForResult, cancelOnTimeout, interruptible, handler);
    }

    /** Same as {@link #runThread(Thread)}. */
    public void run(Thread t) {
        runThread(t);
    }

    /** Same as {@link #awaitFuture(Future)}. */
    public <T> T waitFor(Future<T> f) throws ExecutionException, InterruptedException {
        return awaitFuture(f);
    }

}
