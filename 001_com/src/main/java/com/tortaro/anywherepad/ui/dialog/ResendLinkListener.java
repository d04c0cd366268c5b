/*
 * Selection adapter for the popup's resend link that collapses any selection in the link to an
 * empty range at offset zero each time it is selected.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResendLinkListener extends SelectionAdapter {
    final SmsVerificationPopup popup;
    
    ResendLinkListener(SmsVerificationPopup popup) {
        this.popup = popup;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        popup.resendLink.setSelection(0,0);
    }
}
