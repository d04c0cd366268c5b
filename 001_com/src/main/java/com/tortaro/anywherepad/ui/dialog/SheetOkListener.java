/*
 * Routes an OK selection to NewSheetDialog.onOk, which stores the name and closes the dialog.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SheetOkListener extends SelectionAdapter{
    final NewSheetDialog dialog;

    SheetOkListener( NewSheetDialog dialog ){
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected( SelectionEvent e ){
        dialog.onOk();
    }
}
