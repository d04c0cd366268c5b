/*
 * Interrupts the network diagnosis thread, if the panel has one, when OK is pressed; closing the
 * screen is attached to the button separately.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OkButtonListener extends SelectionAdapter {

    final NetworkDiagnosePanel owner;

    OkButtonListener(NetworkDiagnosePanel networkDiagnosePanel) {
        owner = networkDiagnosePanel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (owner.diagnosticThread != null) {
            owner.diagnosticThread.interrupt();
        }
    }

}
