/*
 * Ends the quick tour from any slide when Skip is clicked by closing the modal shell, which runs
 * its close runnables and stops its event loop.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SkipButtonListener extends SelectionAdapter {
    final QuickTourModal owner;

    SkipButtonListener(QuickTourModal owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        QuickTourModal.LOG.info("[Skip] button clicked, currentslide={}", owner.currentSlide);
        owner.modalShell.close();
    }
}
