/*
 * Button listener that forwards a selection to the owning VoteDialog's submit step, which
 * validates and casts the vote.
 */
package com.tortaro.anywherepad.vote.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SubmitListener extends SelectionAdapter {
    
    final VoteDialog dialog;

    SubmitListener(VoteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.submit();
    }
    
}
