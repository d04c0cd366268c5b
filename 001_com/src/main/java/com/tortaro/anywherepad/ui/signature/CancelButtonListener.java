/*
 * Closes the signature dialog from the Cancel button, but only when canClose allows it, which asks
 * for confirmation if strokes were drawn.
 */
package com.tortaro.anywherepad.ui.signature;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelButtonListener extends SelectionAdapter {
    
    final SignatureModal modal;
    
    CancelButtonListener(SignatureModal modal) {
        this.modal = modal;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (modal.canClose()) {
            modal.close();
        }
    }
}
