/*
 * Routes the Go button's selection to the modal's submitPage, the same path Return in the page
 * field takes.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GoButtonListener extends SelectionAdapter {
    final JumpToPageModal modal;

    GoButtonListener(JumpToPageModal modal) {
        this.modal = modal;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        modal.submitPage();
    }
}
