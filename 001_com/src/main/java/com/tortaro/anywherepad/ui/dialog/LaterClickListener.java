/*
 * Later button handler: closes the welcome modal without setting tourRequested, so the modal's
 * close runnables run when it is disposed.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LaterClickListener extends SelectionAdapter {
    final WelcomeModal modal;

    LaterClickListener(WelcomeModal modal) {
        this.modal = modal;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        modal.close();
    }
}
