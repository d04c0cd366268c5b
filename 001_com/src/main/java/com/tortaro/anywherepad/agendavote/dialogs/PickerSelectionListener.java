/*
 * Forwards date picker selections to its DateSelectorBase, which stores and displays the date and
 * notifies listeners; a default selection also hides the selector.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class PickerSelectionListener implements SelectionListener {

    final DateSelectorBase owner;

    PickerSelectionListener(DateSelectorBase owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.syncFromPicker();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        owner.syncFromPicker();
        // Hiding comes after syncing, so the chosen date is already stored and displayed when the
        // popup closes.
        owner.hide();
    }
}
