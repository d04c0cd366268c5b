/*
 * Outcomes of a password reset request that decide which dialog follows.
 */
package com.tortaro.anywherepad.ui.dialog;

public enum ResetResult {
    SUCCESS,
    INVALID,
    INVALID_SSL,
    FAILED;
}
