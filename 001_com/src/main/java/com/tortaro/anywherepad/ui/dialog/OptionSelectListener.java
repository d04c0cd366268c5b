/*
 * Starts the login screen's sign-in flow when the attached control is selected; the event's
 * details are not read.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OptionSelectListener extends SelectionAdapter {
    final LoginScreen owner;

    OptionSelectListener(LoginScreen owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        owner.onSignIn();
    }
}
