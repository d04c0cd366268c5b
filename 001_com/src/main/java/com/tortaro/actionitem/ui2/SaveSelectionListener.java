/*
 * Runs the dialog's save when OK is selected; save validates the days and decides whether the
 * dialog closes, so an invalid entry leaves it open.
 */
package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** Saves the entered reminder days */
class SaveSelectionListener extends SelectionAdapter {

    final CustomReminderDialog dialog;

    SaveSelectionListener(CustomReminderDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.save();
    }
}
