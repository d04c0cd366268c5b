/*
 * Browser status listener that mirrors status text into the dialog's statusLabel. The label is
 * hidden when the text equals "Done" in any letter case and shown otherwise. The text is set in
 * both cases, so a hidden label still holds "Done".
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;

class StatusTextUpdater implements StatusTextListener {
    final WebBrowserComposite dialog;
    
    StatusTextUpdater (WebBrowserComposite dialog) {
        this.dialog = dialog;
    }
    
    public void changed(StatusTextEvent event) {
        if ("Done".equalsIgnoreCase(event.text)) {
            dialog.statusLabel.setVisible(false);
        } else {
            dialog.statusLabel.setVisible(true);
        }
        dialog.statusLabel.setText(event.text);
    }
}
