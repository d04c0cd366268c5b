/*
 * Reacts to disposal of a dialog's shell by disposing its overlay shell first, then running the
 * dialog's onDisposed hook.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class DialogDisposeListener implements DisposeListener {
    final BaseDialog owner;

    DialogDisposeListener(BaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        owner.disposeDimShell();
        owner.onDisposed();
    }
}
