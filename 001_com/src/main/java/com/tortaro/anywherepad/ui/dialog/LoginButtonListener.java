/*
 * Routes the login button's selection to submitLogin, the same path Return in either text field
 * takes.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LoginButtonListener extends SelectionAdapter {
    final LoginModal modal;

    LoginButtonListener(LoginModal modal) {
        this.modal = modal;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        modal.submitLogin();
    }
}
