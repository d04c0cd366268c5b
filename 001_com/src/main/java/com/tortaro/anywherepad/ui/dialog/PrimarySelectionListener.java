/*
 * Selection adapter that calls goBack on the WebBrowserComposite given to its constructor each
 * time its control is selected.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PrimarySelectionListener extends SelectionAdapter {
    final WebBrowserComposite dialog;
    
    PrimarySelectionListener(WebBrowserComposite dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.goBack();
    }
}
