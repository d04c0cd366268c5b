/*
 * Maps a login error code to a warning or error dialog and tells the caller whether the code was
 * handled.
 */
package com.tortaro.app;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.login.LoginErrorCode;

/**
 * Handles login errors by showing the matching dialog.
 */
public class LoginErrorHandler {

    /**
     * Compares the code against four known login error codes in order and shows the matching
     * dialog. Returns true when a dialog was shown, and false for a null or unrecognised code so
     * that the caller can handle it another way.
     */
    public boolean handleLoginError(String loginError) {
        if (LoginErrorCode.USER_DISABLED_LOGIN_ATTEMPTS.getCode().equals(loginError)) {
            DialogFactory.showWarning(MessageKey.LOGIN_LOCKED_ERROR);
        } else if (LoginErrorCode.AD_USER_DISABLED.getCode().equals(loginError)) {
            DialogFactory.showErrorDialog(MessageKey.LOGIN_ERROR_AD_USER_DISABLED_TITLE, MessageKey.LOGIN_ERROR_AD_USER_DISABLED_MESSAGE);
        } else if (LoginErrorCode.AD_USER_LOCKED.getCode().equals(loginError)) {
            DialogFactory.showErrorDialog(MessageKey.LOGIN_ERROR_AD_USER_LOCKED_TITLE, MessageKey.LOGIN_ERROR_AD_USER_LOCKED_MESSAGE);
        } else if (LoginErrorCode.AD_USER_LOCKED_BY_CONVENE.getCode().equals(loginError)) {
            DialogFactory.showErrorDialog(MessageKey.LOGIN_ERROR_AD_USER_LOCKED_BY_CONVENE_TITLE, MessageKey.LOGIN_ERROR_AD_USER_LOCKED_BY_CONVENE_MESSAGE);
        } else {
            return false;
        }
        return true;
    }
}
