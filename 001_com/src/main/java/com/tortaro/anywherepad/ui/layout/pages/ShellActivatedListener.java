/*
 * On each activation of the minutes window's shell, forces keyboard focus to it and rebuilds its
 * MinutesManager from the same document context through setSession.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

class ShellActivatedListener extends ShellAdapter {
    final MinutesToolWindow window;

    ShellActivatedListener(MinutesToolWindow window) {
        this.window = window;
    }

    public void shellActivated(ShellEvent e) {
        window.getShell().forceFocus();
        window.setSession(this.window.context);
    }
}
