package com.tortaro.anywherepad.ui.dialog;

/**
 * Callback to re-send the verification code.
 * 
 */
public interface ResendCodeCallback {

    /**
     * Called to request another verification code; takes no arguments and returns no result.
     */
    void resendVerificationCode();
}
