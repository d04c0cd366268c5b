/*
 * Routes a Cancel selection to NewSheetDialog.onCancel, which records CANCEL and closes the
 * dialog.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SheetCancelListener extends SelectionAdapter{
    final NewSheetDialog dialog;

    SheetCancelListener( NewSheetDialog dialog ){
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected( SelectionEvent e ){
        dialog.onCancel();
    }
}
