package com.tortaro.anywherepad.ui.utils;

/**
 * Holds {@link Runnable}s to be fired on the different lifecycle states of an animation:
 * {@link #onStart}, {@link #onCancel}, {@link #onFinish}.
 */
public class LifecycleCallbacks {

    /**
     * Any of the three callbacks may be null; the matching run method then does nothing. Each runs
     * synchronously on the thread that calls its run method.
     */
    private Runnable onStart;
    private Runnable onCancel;
    private Runnable onFinish;

    /**
     * Constructs a container for lifecycle {@link Runnable}s.
     *
     * @param onStart  nullable Runnable to be executed by {@link #runStart()}.
     * @param onCancel nullable Runnable to be executed by {@link #runCancel()}.
     * @param onFinish nullable Runnable to be executed by {@link #runFinish()}.
     */
    public LifecycleCallbacks(Runnable onStart, Runnable onCancel, Runnable onFinish) {
        this.onStart = onStart;
        this.onCancel = onCancel;
        this.onFinish = onFinish;
    }

    /**
     * Run the {@link Runnable} of onStart if it is not null.
     */
    public void runStart() {
        if (onStart != null) {
            onStart.run();
        }
    }

    /**
     * Run the {@link Runnable} of onCancel if it is not null.
     */
    public void runCancel() {
        if (onCancel != null) {
            onCancel.run();
        }
    }

    /**
     * Run the {@link Runnable} of onFinish if it is not null.
     */
    public void runFinish() {
        if (onFinish != null) {
            onFinish.run();
        }
    }
}
