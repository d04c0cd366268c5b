package com.tortaro.anywherepad.ui.listener;

/**
 * Listener for change event of a value from old value to new value.
 *
 * @param <T> type of the value
 */
public interface ValueChangeListener<T> {

    /**
     * Delegated method for the listener when value has changed from old value to new value.
     *
     * @param oldValue value before the change
     * @param newValue value after the change
     */
    void onValueChange(T oldValue, T newValue);
}
