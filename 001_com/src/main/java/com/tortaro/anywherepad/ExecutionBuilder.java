package com.tortaro.anywherepad;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import com.tortaro.anywherepad.utils.SwtUtils;

import lombok.SneakyThrows;

import org.eclipse.swt.widgets.Display;

/**
 * Builder that configures how a thread, future or task is run through
 * {@link ProgressBarDialog}.
 */
public class ExecutionBuilder {

    /**
     * Defaults: no retry, non-daemon, wait for the result, keep running on timeout, interruptible.
     */
    private boolean retry = false;

    private boolean daemon = false;

    private boolean waitForResult = true;

    private boolean cancelOnTimeout = false;

    private boolean interruptible = true;

    private String name;

    private CancelCallback handler;

    /** Without the progress window the work runs unseen; blocking then decides whether to wait. */
    private boolean silent = false;

    private boolean blocking = true;

    protected ExecutionBuilder(String name) {
        this.name = name;
    }

    public ExecutionBuilder setCancellable(boolean retry) {
        this.retry = retry;
        return this;
    }

    public ExecutionBuilder setSmooth(boolean daemon) {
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

    public ExecutionBuilder onCancel(CancelCallback handler) {
        this.handler = handler;
        return this;
    }

    /** The action run when the user cancels the work: as {@link #onCancel(CancelCallback)}. */
    public ExecutionBuilder setCancelAction(CancelCallback handler) {
        return onCancel(handler);
    }

    /** Whether the progress window offers cancelling: as {@link #setCancellable(boolean)}. */
    public ExecutionBuilder cancellable(boolean cancellable) {
        return setCancellable(cancellable);
    }

    /** The progress window is always modal over the main shell, so this only states it. */
    public ExecutionBuilder setModal(boolean modal) {
        return this;
    }

    public ExecutionBuilder setBlocking(boolean blocking) {
        this.blocking = blocking;
        return this;
    }

    public ExecutionBuilder setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    /** Shows the progress window, or runs the work unseen (see setSilent). */
    public ExecutionBuilder setShowProgress(boolean show) {
        return setSilent(!show);
    }

    /** Starts the thread behind the progress window without waiting for it (see execute). */
    public void start(Thread t) {
        setBlocking(false);
        execute(t);
    }

    /** The progress window is modal (see setModal). */
    public ExecutionBuilder modal(boolean modal) {
        return setModal(modal);
    }

    /** Whether the progress window offers to pause/cancel the work (see setCancellable). */
    public ExecutionBuilder pausable(boolean pausable) {
        return setCancellable(pausable);
    }

    /** Whether the pause dialog is shown for the work (see setCancellable). */
    public ExecutionBuilder showPauseDialog(boolean show) {
        return setCancellable(show);
    }

    /** The progress window closes itself when the work ends; it always does, so this only states it. */
    public ExecutionBuilder autoClose(boolean autoClose) {
        return this;
    }

    /** Shows the progress window, or runs the work unseen (see setShowProgress). */
    public ExecutionBuilder showProgress(boolean show) {
        return setShowProgress(show);
    }

    /**
     * Runs the thread behind the progress window; silent, it is only started, and waited for
     * (keeping the UI responsive) when blocking.
     */
    public void execute(Thread t) {
        if (!silent) {
            runThread(t);
        } else if (t != null) {
            t.start();
            if (blocking) {
                waitUntil(() -> !t.isAlive());
            }
        }
    }

    /**
     * Runs a task that is not started yet (a FutureTask), or waits for a running future, and
     * returns its result; a failure of the work passes on to the caller.
     */
    @SneakyThrows
    public <T> T execute(Future<T> f) {
        if (f == null) {
            return null;
        }
        if (!(f instanceof FutureTask)) {
            return silent ? f.get() : awaitFuture(f);
        }
        FutureTask<T> task = (FutureTask<T>) f;
        if (silent) {
            new Thread(task, name).start();
            if (!blocking) {
                return null;
            }
            waitUntil(task::isDone);
        } else {
            runTask(task);
        }
        return task.isDone() && !task.isCancelled() ? task.get() : null;
    }

    public static void waitUntil(java.util.function.BooleanSupplier done) {
        Display display = SwtUtils.isUiThread() ? SwtUtils.getDisplay() : null;
        while (!done.getAsBoolean()) {
            if (display == null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            } else if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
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
