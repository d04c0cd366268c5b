/*
 * Closes the change-presenter dialog when its cancel button is selected; no presenter change is
 * sent.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelSelectionAdapter extends SelectionAdapter {
    final ChangePresenterDialog dialog;


    CancelSelectionAdapter(ChangePresenterDialog dialog
    ) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        dialog.close();
    }
}
