package com.tortaro.anywherepad.ui.dialog;

/**
 * A main menu screen that is told when the user leaves it for another tab.
 */
public interface LeavableScreen {
    void onLeave();
}
