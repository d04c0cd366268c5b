/*
 * Closes the owning invite dialog when Cancel is selected, without calling the invite handler.
 */
package com.tortaro.anywherepad.invite;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelListener extends SelectionAdapter {

    final InviteDialog owner;

    CancelListener(InviteDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.close();
    }
}
