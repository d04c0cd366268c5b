package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Shell;

/**
 * {@link DisposeListener} for removing the related {@link ControlListener} from the target {@link Shell}.
 */
final class ListenerDisposeListener implements DisposeListener {

    /**
     * When the watched widget is disposed, the listener is detached from this shell so it stops
     * reacting to shell moves and resizes.
     */
    final Shell shell;

    final ControlListener listener;

    ListenerDisposeListener(Shell shell, ControlListener listener) {
        this.shell = shell;
        this.listener = listener;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        shell.removeControlListener(listener);
    }
}
