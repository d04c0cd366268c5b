/*
 * Supplies login-screen prompt text that depends on whether LoginManager reports an enterprise
 * server.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.ui.theme.binding.StringSupplier;

class EmailPromptSupplier implements StringSupplier {
    final LoginScreen owner;

    EmailPromptSupplier(LoginScreen owner) {
        this.owner = owner;
    }

    public String currentText() {
        // Evaluated on each call, so a later change of server type picks the other text.
        if (!LoginManager.isEnterpriseServer())
            return UiText.ENTER_EMAIL_EMAIL.getText();
        return UiText.ENTER_EMAIL_EMAIL_ENTERPRISE.getText();
    }

    @Override
    public String get() {
        return currentText();
    }
}
