package com.tortaro.anywherepad.dialog;

/**
 * Standard keys identifying the button that was pressed in a dialog.
 */
public enum StandardButton implements DialogHandler {
    /**
     * DEFAULT is also the dialog result before any button is pressed.
     */
    DEFAULT, OK, CANCEL, DIAGNOSE
}
