/*
 * Reacts to the authentication checkbox of a ServerSettingsPanel: each toggle shows or hides the
 * credential rows to match the new selection, then notifies the panel's action listeners.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AuthCheckboxListener extends SelectionAdapter {
    final ServerSettingsPanel panel;

    AuthCheckboxListener(ServerSettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        panel.setAuthFieldsVisible(panel.authCheckbox.getSelection());
        panel.notifyActionListeners();
    }
}
