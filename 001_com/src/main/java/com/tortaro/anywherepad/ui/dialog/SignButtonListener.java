/*
 * Starts signing when the sign button is pressed by calling the dialog's signDocument, the same
 * path Return in the password field takes.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SignButtonListener extends SelectionAdapter {

    final DigitalSignDialog owner;

    SignButtonListener(DigitalSignDialog digitalSignDialog) {
        owner = digitalSignDialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
       owner.signDocument();
    }

}
