package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Removes the pad's resize listener from the main shell, which outlives the pad, when the pad is
 * disposed.
 */
class RemoveListenerOnDispose implements DisposeListener {
    final MainMenuPad owner;
    final Listener listener;

    RemoveListenerOnDispose(MainMenuPad owner, Listener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        Shell shell = SwtUtils.getMainShell();
        if (shell != null && !shell.isDisposed()) {
            shell.removeListener(SWT.Resize, listener);
        }
    }
}
