/*
 * Mouse adapter that calls completeLoad on the WebBrowserComposite given to its constructor
 * whenever a mouse button is released.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class DialogMouseUpListener extends MouseAdapter {
    final WebBrowserComposite dialog;
    
    DialogMouseUpListener (WebBrowserComposite dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void mouseUp(MouseEvent e) {
        dialog.completeLoad();
    }
}
