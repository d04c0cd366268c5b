/*
 * Browser location listener that copies each new location into the dialog's address text only for
 * the top-level page; frame navigations (event.top false) and the changing callback are ignored.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;

class LocationChangeListener implements LocationListener {
    final WebBrowserComposite dialog;
    
    LocationChangeListener(WebBrowserComposite dialog) {
        this.dialog = dialog;
    }
    
    public void changing(LocationEvent event) {
        // nop.
    }
    
    public void changed(LocationEvent event) {
        if (event.top)
            dialog.setAddressText(event.location);
    }
}
