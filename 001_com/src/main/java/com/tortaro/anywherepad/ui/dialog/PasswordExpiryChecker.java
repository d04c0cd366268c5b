package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.login.LoginManager;

import org.apache.commons.lang3.StringUtils;

/**
 * Decides which password actions the signed-in user is offered in the main menu and on the
 * account page.
 */
public class PasswordExpiryChecker {
    private final User user;

    public PasswordExpiryChecker(User user) {
        this.user = user;
    }

    /**
     * The server allows the change (ALLOW_PASS_CHANGE is "Y") and the user signs in with a DMS
     * password rather than SSO.
     */
    public boolean canChangePassword() {
        return user != null && StringUtils.equals("Y", user.getAllowPassChange()) && !user.isSSOUser();
    }

    /**
     * SSO users have no DMS password, so where offline sign-in is supported they set a separate
     * offline password on this device.
     */
    public boolean isDeviceManaged() {
        return user != null && user.isSSOUser() && LoginManager.isOfflineSupported();
    }

    /** Opens the dialog that sets the offline password. */
    public void enable() {
        MainMenuPad.getInstance().showOfflinePasswordDialog(false);
    }
}
