/*
 * Closes the owning jump-to-page modal when its cancel button is selected, without asking the
 * handler to resolve any page.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelButtonListener2 extends SelectionAdapter {
    final JumpToPageModal modal;

    CancelButtonListener2(JumpToPageModal modal) {
        this.modal = modal;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        modal.close();
    }
}
