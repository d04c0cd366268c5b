/*
 * Names the two dialog size choices, small and medium.
 */
package com.tortaro.anywherepad.dialog;

public enum DialogSize {
    DIALOG_SMALL, DIALOG_MEDIUM
}
