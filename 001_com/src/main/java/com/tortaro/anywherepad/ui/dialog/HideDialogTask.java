/*
 * Hides a dialog: it runs the onHide cleanup hook, removes the outside-click filter, then makes
 * the dialog shell and any live overlay invisible without disposing either, so show can reuse
 * them.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

class HideDialogTask implements Runnable {
    final BaseDialog owner;

    HideDialogTask(BaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onHide();

        if (owner.outsideClickClose && owner.outsideClickFilter != null)
            Display.getDefault().removeFilter(SWT.MouseDown, owner.outsideClickFilter);
        if (owner.shell != null && !owner.shell.isDisposed()) owner.shell.setVisible(false);
        if (owner.dimmed && owner.dimShell != null && !owner.dimShell.isDisposed()) owner.dimShell.setVisible(false);

    }
}
