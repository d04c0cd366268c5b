/*
 * Forwards a click on the prompt's OK button to the abstract ChoicePromptShell.onOk, where each
 * subclass acts on the chosen option.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OkSelectionListener2 extends SelectionAdapter {
    
    final ChoicePromptShell owner;
    
    OkSelectionListener2(ChoicePromptShell owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.onOk();
    }
    
}
