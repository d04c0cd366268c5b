/*
 * On mouse down, marks the password dialog as submitted and closes it, without calling submit as
 * MouseDownListener does.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseDownEnableListener extends MouseAdapter {
    final PasswordDialog owner;

    MouseDownEnableListener(PasswordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mouseDown(MouseEvent event) {
        owner.setSubmitted(true);
        owner.close();
    }
}
