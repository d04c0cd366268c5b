/*
 * Handles the Clear button by calling resetSignature, which drops any placed saved signature and
 * the drawn strokes and re-enables the save option.
 */
package com.tortaro.anywherepad.ui.signature;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearButtonListener extends SelectionAdapter {

    final SignatureModal modal;

    ClearButtonListener(SignatureModal modal) {
        this.modal = modal;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        modal.resetSignature();
    }
}
