/*
 * Selection adapter attached to the Cancel button of ShareSearchPersonDialog; each press calls
 * updatePicker on that dialog.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShareSearchCancelListener extends SelectionAdapter {
    final ShareSearchPersonDialog dialog;
    
    ShareSearchCancelListener (ShareSearchPersonDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.updatePicker();
    }
}
