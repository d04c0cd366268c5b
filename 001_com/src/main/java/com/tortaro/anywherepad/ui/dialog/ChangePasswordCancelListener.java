/*
 * Closes the DigitalSignDialog it was given whenever the widget it is attached to is selected, and
 * keeps no other state.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ChangePasswordCancelListener extends SelectionAdapter {
    final DigitalSignDialog dialog;

    ChangePasswordCancelListener( DigitalSignDialog dialog ){
        this.dialog = dialog;
    }
    @Override
    public void widgetSelected( SelectionEvent e ){
        dialog.close();
    }
}
