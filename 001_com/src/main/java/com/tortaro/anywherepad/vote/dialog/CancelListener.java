/*
 * Button listener that forwards a selection to the owning VoteDialog's cancel step, which confirms
 * before closing.
 */
package com.tortaro.anywherepad.vote.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelListener extends SelectionAdapter {
    
    final VoteDialog dialog;

    CancelListener(VoteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.cancel();
    }
    
}
