/*
 * Closes the text box dialog from its Done or Cancel button, but only once the dialog's canClose
 * check passes, which asks before discarding changes.
 */
package com.tortaro.anywherepad.ui.textbox;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Attached in createButtons to Done when the dialog is read-only and to Cancel when it is
 * editable.
 */
class DoneSelectionListener extends SelectionAdapter
{
    final TextboxDialog dialog;

    DoneSelectionListener(TextboxDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e)
    {
        // A refused discard prompt leaves the dialog open with the typed text intact.
        if(dialog.canClose())
        {
            dialog.finishEditing();
        }
    }
}
