/*
 * Advances the quick tour one slide per click; on the last slide it closes the modal instead,
 * which ends the modal's event loop. With four slides, a click at index 3 closes.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NextButtonListener extends SelectionAdapter {
    final QuickTourModal owner;

    NextButtonListener(QuickTourModal owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        super.widgetSelected(e);
        QuickTourModal.LOG.info("[Next/Done] button clicked, currentslide={}", owner.currentSlide);

        if (owner.isLastSlide()) {
            owner.modalShell.close();
        } else {
            owner.showSlide(owner.currentSlide+1);
        }
    }
}
