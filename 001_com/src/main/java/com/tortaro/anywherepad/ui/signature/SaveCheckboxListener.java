/*
 * Lets a click on the save option's container toggle the checkbox and copy the new checked state
 * into saveForLater. Clicks do nothing while the checkbox is disabled, which is the case while a
 * saved signature is placed.
 */
package com.tortaro.anywherepad.ui.signature;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class SaveCheckboxListener extends MouseAdapter {
    
    final SignatureModal modal;
    
    SaveCheckboxListener(SignatureModal modal) {
        this.modal = modal;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        if (modal.saveCheckbox.isEnabled()) {
            boolean checked = !modal.saveCheckbox.isChecked();
            modal.saveCheckbox.setChecked(checked);
            modal.saveForLater = checked;
        }
    }
}
