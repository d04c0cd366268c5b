/*
 * Handles the OK button by calling accept, which may show the final prompt, then applies the
 * signature and closes the dialog.
 */
package com.tortaro.anywherepad.ui.signature;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OkButtonListener extends SelectionAdapter {

    final SignatureModal modal;

    OkButtonListener(SignatureModal modal) {
        this.modal = modal;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        modal.accept();
    }
}
