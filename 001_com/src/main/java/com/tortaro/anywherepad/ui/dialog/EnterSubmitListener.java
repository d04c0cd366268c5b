/*
 * Submits the login modal when Return is pressed in a field it is attached to, the same path the
 * login button takes.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterSubmitListener extends KeyAdapter {
    final LoginModal modal;

    EnterSubmitListener(LoginModal modal) {
        this.modal = modal;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (event.keyCode == SWT.CR) modal.submitLogin();
    }
}
