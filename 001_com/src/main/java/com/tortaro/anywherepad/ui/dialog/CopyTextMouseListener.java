/*
 * On mouse-up, passes the stored text to BrowserLauncher.openWebBrowser with an empty second
 * argument, then asks the owning AboutDialog to close through notifyClosed.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.utils.BrowserLauncher;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class CopyTextMouseListener extends MouseAdapter {
    final String text;
    final AboutDialog owner;

    CopyTextMouseListener(AboutDialog owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void mouseUp(MouseEvent e) {
        BrowserLauncher.openWebBrowser(text, "");
        owner.notifyClosed();
    }
}
