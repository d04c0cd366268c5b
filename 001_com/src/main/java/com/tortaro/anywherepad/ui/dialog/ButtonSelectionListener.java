package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Closes the dialog when its cancel button is selected.
 */
class ButtonSelectionListener extends SelectionAdapter {
    final BaseDialogWrapper dialog;

    ButtonSelectionListener(BaseDialogWrapper dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.close();
    }
}
