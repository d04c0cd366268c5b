package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Sends a click on the continue button to the same submit path that Return uses.
 */
class LoginClickListener extends SelectionAdapter {

    final SsoLoginComposite screen;

    LoginClickListener(SsoLoginComposite parent) {
        this.screen = parent;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        screen.submitLogin();
    }

}
