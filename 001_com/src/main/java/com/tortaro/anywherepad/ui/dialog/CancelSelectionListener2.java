/*
 * Forwards a click on the prompt's cancel button to ChoicePromptShell.onCancel, which by default
 * just closes the dialog.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelSelectionListener2 extends SelectionAdapter {
    
    final ChoicePromptShell owner;
    
    CancelSelectionListener2(ChoicePromptShell owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.onCancel();
    }
    
}
