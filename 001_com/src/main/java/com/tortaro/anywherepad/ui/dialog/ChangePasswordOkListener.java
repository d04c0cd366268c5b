/*
 * Routes a selection of the dialog's OK button to ChangePasswordDialog.submitChange, which
 * validates and submits the change.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ChangePasswordOkListener extends SelectionAdapter {
    final ChangePasswordDialog dialog;

    ChangePasswordOkListener( ChangePasswordDialog dialog ){
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected( SelectionEvent e ){
        dialog.submitChange();
    }
}
