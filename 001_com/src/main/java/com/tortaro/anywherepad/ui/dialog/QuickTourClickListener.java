/*
 * Quick Tour button handler. It sets tourRequested before closing, so the modal's dispose listener
 * hands its close runnables to QuickTourModal, and then shows the tour.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class QuickTourClickListener extends SelectionAdapter {
    final WelcomeModal modal;

    QuickTourClickListener(WelcomeModal modal) {
        this.modal = modal;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        modal.tourRequested = true;
        modal.close();
        QuickTourModal.show();
    }
}
