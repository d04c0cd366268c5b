package com.tortaro.anywherepad.ui.dialog;

/**
 * Callbacks for a screen that is shown and hidden.
 */
public interface ScreenLifecycle {
    /**
     * do some init stuffs when the screen was shown
     */
    void onShow();

    /**
     * do clean up stuffs
     */
    void onHide();
}
