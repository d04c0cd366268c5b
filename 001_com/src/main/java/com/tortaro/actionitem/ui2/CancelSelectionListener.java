/*
 * Closes the custom reminder dialog when the cancel button is selected, without saving the entered
 * days or calling the callback.
 */
package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Dismisses dialog
 */
class CancelSelectionListener extends SelectionAdapter {

    final CustomReminderDialog dialog;

    CancelSelectionListener(CustomReminderDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.close();
    }
}
