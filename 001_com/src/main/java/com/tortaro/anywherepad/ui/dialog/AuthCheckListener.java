/*
 * Calls the owner's updateFieldStates whenever the authentication checkbox is toggled, so the
 * username and password fields follow the new state.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AuthCheckListener extends SelectionAdapter {
    final ProxySettingsDialog owner;

    AuthCheckListener(ProxySettingsDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.updateFieldStates();
    }
}
