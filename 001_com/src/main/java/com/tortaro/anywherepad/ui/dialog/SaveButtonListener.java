/*
 * Runs the owner dialog's saveAndClose when the Save button is selected; the dialog stays open if
 * saving fails.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SaveButtonListener extends SelectionAdapter {
    final ProxySettingsDialog owner;

    SaveButtonListener(ProxySettingsDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        owner.saveAndClose();
    }
}
