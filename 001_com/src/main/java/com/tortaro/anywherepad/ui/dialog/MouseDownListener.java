/*
 * On any mouse down, whatever button is pressed, runs the password dialog's submit.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseDownListener extends MouseAdapter {
    final PasswordDialog owner;

    MouseDownListener(PasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mouseDown(MouseEvent event) {
        owner.submit();
    }
}
