/*
 * On Escape it hides the dialog only if canClose allows, and always cancels the default Escape
 * handling; other traversal keys pass through.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class EscapeKeyListener implements Listener {
    final BaseDialog owner;

    EscapeKeyListener(BaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {
        switch (event.detail) {
            case SWT.TRAVERSE_ESCAPE:
                if (owner.canClose()) owner.hide();
                event.doit = false;
                break;
        }
    }
}
