/*
 * Button handler that, when selected, rolls back the owner field's pending assignee additions and
 * removals through undoPending and then closes the popup.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ApplyChangesListener extends SelectionAdapter {
    final AssigneePopupShell dialog;

    ApplyChangesListener(AssigneePopupShell dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.owner.undoPending();
        dialog.notifyClosed();
    }
}
