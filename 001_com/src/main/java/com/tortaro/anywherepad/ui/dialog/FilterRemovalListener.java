/*
 * Removes the dialog's outside-click MouseDown filter from the default Display when the dialog
 * shell is disposed, so the filter stops firing for it.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;

class FilterRemovalListener implements DisposeListener {
    final BaseDialog owner;

    FilterRemovalListener(BaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        Display.getDefault().removeFilter(SWT.MouseDown, owner.outsideClickFilter);
    }
}
