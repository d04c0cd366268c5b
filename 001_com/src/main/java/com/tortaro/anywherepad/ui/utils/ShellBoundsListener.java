/*
 * Makes the target shell follow the source: whenever the watched shell moves or resizes, the
 * target's bounds are reset to SwtUiUtils.getShellBoundsAdjusted(source), and the event itself is
 * not read.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Shell;

/**
 * Simple {@link ControlListener} for syncing parent/child containers bounds.
 */
final class ShellBoundsListener implements ControlListener {

    final Shell target;

    final Shell source;

    ShellBoundsListener(Shell target, Shell source) {
        this.target = target;
        this.source = source;
    }

    @Override
    public void controlResized(ControlEvent e) {
        target.setBounds(SwtUiUtils.getShellBoundsAdjusted(source));
    }

    @Override
    public void controlMoved(ControlEvent e) {
        target.setBounds(SwtUiUtils.getShellBoundsAdjusted(source));
    }
}
