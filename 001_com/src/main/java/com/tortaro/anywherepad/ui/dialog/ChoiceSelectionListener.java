/*
 * Tracks the chosen radio option of a ChoicePromptShell by writing the clicked button's key into
 * the shell's selectedChoice field.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

class ChoiceSelectionListener implements SelectionListener {

    final int choiceKey;
    final ChoicePromptShell owner;
    
    ChoiceSelectionListener(ChoicePromptShell owner, int key) {
        this.owner = owner;
        this.choiceKey = key;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // SWT also fires a selection event on the radio button that loses its selection, so those
        // events are skipped to keep the newly chosen key.
        if (e.widget instanceof Button && !((Button) e.widget).getSelection()) {
            return;
        }
        owner.selectedChoice = choiceKey;
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        widgetSelected(e);
    }
    
}
