/*
 * Sends a press of the dialog's Save button to TextboxDialog.save, which stores the typed text and
 * commits any change.
 */
package com.tortaro.anywherepad.ui.textbox;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Registered by createButtons only when the dialog is editable.
 */
class SaveSelectionListener extends SelectionAdapter
{
    final TextboxDialog dialog;

    SaveSelectionListener(TextboxDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        dialog.save();
    }
}
