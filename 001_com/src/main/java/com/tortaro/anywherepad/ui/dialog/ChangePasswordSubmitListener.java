/*
 * Routes a selection of the panel's submit button to ChangePasswordComposite.submitChange, the
 * same path that Return in its fields takes.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ChangePasswordSubmitListener extends SelectionAdapter
{
    final ChangePasswordComposite composite;

    ChangePasswordSubmitListener( ChangePasswordComposite composite )
    {
        this.composite = composite;
    }

    @Override
    public void widgetSelected( SelectionEvent e )
    {
        composite.submitChange();
    }
}
