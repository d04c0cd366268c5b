package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.account2.UserDeviceInfo;
import com.tortaro.anywherepad.utils.YesNoUtils;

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
     * SSO users have no DMS password, so on a device the organisation manages they set a separate
     * offline password on it. Managed as ServerDataUtils.saveUserRecord decides whether credentials
     * are kept on this device: no USER_DEVICE_INFO, or its MANAGED_DEVICE is Y.
     */
    public boolean isDeviceManaged() {
        if (user == null || !user.isSSOUser()) {
            return false;
        }
        UserDeviceInfo deviceInfo = user.getUserDeviceInfo();
        return deviceInfo == null || YesNoUtils.isYes(deviceInfo.getManagedDevice());
    }

    /** Opens the dialog that sets the offline password. */
    public void enable() {
        MainMenuPad.getInstance().showOfflinePasswordDialog(false);
    }
}
