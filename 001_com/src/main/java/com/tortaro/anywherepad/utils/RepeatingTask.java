/*
 * Runs a task over and over on its own thread, sleeping a fixed interval after each pass. Other
 * threads call wakeUp to end the sleep early, skipNext to end it and skip the task once, and
 * shutdown or setStopCondition to end the loop. The sleeping flag, guarded by the monitor, lets
 * wakeUp and skipNext interrupt only during the sleep and never while the task runs.
 */
package com.tortaro.anywherepad.utils;

import com.surelogic.NonNull;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * A task thread which repeats itself indefinitely.
 * The interval can be interrupted to either wake up the thread or skip the next iteration of the task.
 * <p>
 * The task can be stopped when a certain condition is met.
 */
public class RepeatingTask extends Thread {

    private static final FlagSupplier NEVER_STOP = () -> false;

    private final Runnable task;
    private final long intervalMillis;

    private boolean stopRequested;
    private volatile boolean skipRequested;
    private boolean sleeping;
    private FlagSupplier stopCondition;

    public RepeatingTask(Runnable task, long intervalMillis) {
        this.task = task;
        this.intervalMillis = intervalMillis;
        this.stopRequested = false;
        this.sleeping = false;
        this.stopCondition = NEVER_STOP;
    }

    public RepeatingTask(Runnable task, long interval, TimeUnit timeUnit) {
        // TimeUnit conversion truncates, so 1500 microseconds become a 1 ms interval.
        this(task, TimeUnit.MILLISECONDS.convert(interval, timeUnit));
    }

    @Override
    public void run() {
        while (!this.stopRequested && !this.stopCondition.get()) {
            try {
                if (!this.skipRequested) {
                    this.task.run();
                } else {
                    this.skipRequested = false;
                }

                // An interrupt that ends the sleep lands in the catch, and the loop starts its
                // next pass immediately.
                this.waitInterval();
            } catch (InterruptedException e) {
                this.sleeping = false;
            }
        }
    }

    private void waitInterval() throws InterruptedException {
        synchronized (this) {
            this.sleeping = true;
        }
        try {
            sleep(this.intervalMillis);
        } finally {
            synchronized (this) {
                this.sleeping = false;
                // Clearing the interrupt status under the lock keeps a wake-up from leaking into
                // the next task run.
                Thread.interrupted();
            }
        }
    }

    public synchronized void wakeUp() {
        if (this.sleeping) {
            interrupt();
        }
    }

    /**
     * A skip ends the current sleep; the next pass drops the task and waits a full interval again.
     * When the thread is not sleeping, the call does nothing.
     */
    public synchronized void skipNext() {
        if (this.sleeping) {
            this.skipRequested = true;
            interrupt();
        }
    }

    public void shutdown() {
        this.stopRequested = true;
        interrupt();
    }

    public void setStopCondition(@NonNull FlagSupplier stopCondition) {
        this.stopCondition = Objects.requireNonNull(stopCondition);
    }
}
