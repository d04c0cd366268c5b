package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Cancel stops a running diagnostic; without a reported thread it does nothing.
 */
class CancelButtonListener extends SelectionAdapter {

    final NetworkDiagnosePanel owner;

    CancelButtonListener(NetworkDiagnosePanel networkDiagnosePanel) {
        owner = networkDiagnosePanel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (owner.diagnosticThread != null)
            owner.diagnosticThread.interrupt();
    }

}
