/*
 * Passes presenter control to the participant chosen in the dialog, then closes the dialog.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.ui.notify.ViewerActions;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfirmSelectionAdapter extends SelectionAdapter {
    final ChangePresenterDialog dialog;

    ConfirmSelectionAdapter(ChangePresenterDialog dialog
    ) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Relies on currentPresenter being set, which holds because the button stays disabled
        // until a row action runs.
        ViewerActions.performAction(dialog.context, dialog.currentPresenter.getUserId());
        dialog.close();
    }
}
