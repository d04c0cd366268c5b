/*
 * Forwards one key release to the meeting detail view's onEnterPressed; any other key, or that key
 * with a modifier held, does nothing.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EnterKeyReleaseListener extends KeyAdapter {
    final MeetingDetailView owner;

    EnterKeyReleaseListener(MeetingDetailView a) {
        owner = a;
    }

    @Override
    public void keyReleased(KeyEvent event) {
        // F5, released without modifier keys
        if (event.keyCode == SWT.F5 && event.stateMask == 0) owner.onEnterPressed();
    }
}
