package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Focus listener of a login screen's input fields: when a field gains focus, the owner's
 * contact-support popup is replaced by a fresh hidden one, so an open popup closes.
 */
class OwnerFocusListener extends FocusAdapter {
    private final AbstractLoginScreen owner;

    OwnerFocusListener(AbstractLoginScreen owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.showHelpPopup();
    }
}
