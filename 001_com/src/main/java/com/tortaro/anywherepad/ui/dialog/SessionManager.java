package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.richtext.BareText;
import com.tortaro.richtext.Label2;

import org.apache.commons.lang3.StringUtils;

/**
 * Prompts that belong to the signed-in session as the main menu opens.
 */
public class SessionManager {

    private SessionManager() {
    }

    /**
     * When the login reply said that this device was registered automatically (auth code "201"),
     * tells the user once, with the server's message if it sent one.
     */
    public static void showAutoRegisterDialog() {
        final User user = AppContext.getLoginUser();
        if (user == null || !user.isAuthCodeSuccess()) {
            return;
        }
        final Label2 message = StringUtils.isBlank(user.getAuthMessage())
                ? MessageKey.AUTHENTICATION_AUTO_REGISTER_DEVICE_MESSAGE : new BareText(user.getAuthMessage());
        SwtUtils.runOnUi(() -> DialogFactory.showInfo(MessageKey.AUTHENTICATION_AUTO_REGISTER_DEVICE, message), false);
    }
}
