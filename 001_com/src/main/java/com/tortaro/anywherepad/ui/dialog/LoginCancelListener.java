/*
 * Cancels the login modal: the submitted flag is set to true, which callers read as not signed in,
 * and the dialog closes.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LoginCancelListener extends SelectionAdapter {
    final LoginModal modal;

    LoginCancelListener(LoginModal modal) {
        this.modal = modal;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        modal.submitted = true;
        modal.close();
    }
}
