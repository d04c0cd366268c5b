/*
 * Selection adapter for the reset-password button that calls ResetPasswordDialog.submit, the same
 * validation and confirmation path that the Enter key takes.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SubmitSelectionListener extends SelectionAdapter {
    final ResetPasswordDialog dialog;
    
    SubmitSelectionListener (ResetPasswordDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.submit();
    }
}
