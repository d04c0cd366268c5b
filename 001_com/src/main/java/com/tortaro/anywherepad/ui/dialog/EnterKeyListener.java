package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class EnterKeyListener implements TraverseListener{
    final NewSheetDialog dialog;

    EnterKeyListener( NewSheetDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void keyTraversed( TraverseEvent e ){
        // Only Return confirms. Other traversals are left to the other listeners.
        if( e.detail == SWT.TRAVERSE_RETURN ){
            dialog.onOk();
        }
    }
}
