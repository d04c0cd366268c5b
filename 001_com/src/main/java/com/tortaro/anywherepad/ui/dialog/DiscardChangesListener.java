/*
 * Done-button handler: empties the owner's pending lists so the edits already made to the model
 * stay, then closes the popup through notifyClosed.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DiscardChangesListener extends SelectionAdapter {
    final AssigneePopupShell dialog;

    DiscardChangesListener(AssigneePopupShell dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.owner.clearPending();
        dialog.notifyClosed();
    }
}
