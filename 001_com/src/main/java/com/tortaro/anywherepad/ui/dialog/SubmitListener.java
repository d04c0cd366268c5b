/*
 * Generic listener that loads whatever the address field holds when the event fires, then moves
 * focus to the browser.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SubmitListener implements Listener {
    final WebBrowserComposite dialog;
    
    SubmitListener (WebBrowserComposite dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void handleEvent(Event e) {
        dialog.loadUrl(dialog.addressText.getText());
        dialog.setBrowserFocus();
    }
}
