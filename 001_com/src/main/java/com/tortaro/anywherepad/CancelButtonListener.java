/*
 * Handles a click on the progress Cancel button: it marks the run cancelled through
 * ProgressBarDialog.setCancelled(true), then calls the CancelCallback if one was given.
 */
package com.tortaro.anywherepad;

import java.util.Optional;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CancelButtonListener extends SelectionAdapter {
    final Optional callback;

    CancelButtonListener(Optional callback) {
        this.callback = callback;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        ProgressBarDialog.setCancelled(true);
        callback.ifPresent(callback -> ((CancelCallback) callback).onCancel());
    }
}
