package com.tortaro.anywherepad.ui.listener;

/**
 * Listener for typed setting change.
 *
 * @param <T> type of the setting value
 */
@FunctionalInterface
public interface SettingChangeListener<T> {

    /**
     * Notifies the listener about the setting value change.
     *
     * @param newValue new value of the setting
     */
    void onSettingValueChange(T newValue);

}
