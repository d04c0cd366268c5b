package com.tortaro.anywherepad.network;

/**
 * Callback notified with a value.
 *
 * @param <R> the value type
 */
public interface Callback<R> {

    /**
     * Notifier logs and swallows any exception thrown from here.
     */
    void notify(R value);
}
