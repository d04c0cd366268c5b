package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.UiText;

/**
 * Creates the dialogs in which an SSO user sets the separate password for offline sign-in on this
 * device.
 */
public class PasswordDialogs {

    private PasswordDialogs() {
    }

    /**
     * The dialog to set (or, with changePassword, to change) the offline password. Set from the
     * prompt, it can be put off with "not now".
     */
    public static OfflinePasswordDialog createSet(User user, boolean changePassword) {
        return new OfflinePasswordDialog(user, UiText.OFFLINE_PASSWORD_HEADER_SET,
                changePassword ? UiText.BUTTON_CANCEL : UiText.OFFLINE_PASSWORD_BTN_NOT_NOW);
    }

    /** The dialog to set a new offline password once the old one has expired. */
    public static OfflinePasswordDialog createExpired(User user) {
        return new OfflinePasswordDialog(user, UiText.OFFLINE_PASSWORD_HEADER_EXPIRED, UiText.BUTTON_CANCEL);
    }
}
