package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * In the proxy settings dialog:
 * Attached to all four text fields. Return in any of them saves and closes, subject to validation.
 */
class EnterKeyListener implements TraverseListener{
    final NewSheetDialog dialog;
    final ProxySettingsDialog owner;

    EnterKeyListener( NewSheetDialog dialog){
        this.dialog = dialog;
        this.owner = null;
    }

    public EnterKeyListener(ProxySettingsDialog owner) {
        this.dialog = null;
        this.owner = owner;
    }

    @Override
    public void keyTraversed( TraverseEvent e ){
        if (owner != null) {
            keyTraversedInProxySettings(e);
            return;
        }
        // Only Return confirms. Other traversals are left to the other listeners.
        if( e.detail == SWT.TRAVERSE_RETURN ){
            dialog.onOk();
        }
    }

    private void keyTraversedInProxySettings(TraverseEvent e) {
        if (e.detail == SWT.TRAVERSE_RETURN) {
            owner.saveAndClose();
        }
    }
}
