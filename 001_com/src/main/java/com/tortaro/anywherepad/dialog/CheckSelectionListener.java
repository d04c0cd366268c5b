/*
 * Copies a check button's state into its CheckOption whenever the user toggles it.
 */
package com.tortaro.anywherepad.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class CheckSelectionListener extends SelectionAdapter {
    final Button button;
    final CheckOption owner;

    CheckSelectionListener(CheckOption owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        // Reads the button rather than the event, so the stored value matches what the checkbox
        // now shows.
        this.owner.selected.set(button.getSelection());
    }

}
