package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * Attached to all four text fields. Return in any of them saves and closes, subject to validation.
 */
class EnterKeyListener implements TraverseListener {
    final ProxySettingsDialog owner;

    public EnterKeyListener(ProxySettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void keyTraversed(TraverseEvent e) {
        if (e.detail == SWT.TRAVERSE_RETURN) {
            owner.saveAndClose();
        }
    }
}
