/*
 * On Done, passes the dialog's selected attendees to its invite handler and closes the dialog only
 * when the handler returns true.
 */
package com.tortaro.anywherepad.invite;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConfirmListener extends SelectionAdapter {

    final InviteDialog owner;

    ConfirmListener(InviteDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        final boolean showNext = owner.listener.handleInvite(owner.selected.keySet());
        // A false result, such as an empty selection or a failed request, keeps the dialog open
        // for another try.
        if (showNext) {
            owner.close();
        }
    }

}
