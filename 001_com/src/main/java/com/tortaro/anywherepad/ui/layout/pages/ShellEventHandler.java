/*
 * Maps the minutes window's shell events onto its close and toolbar logic: a permitted close goes
 * through closeWindow so deferred edits upload first, iconifying minimizes a live shell, and
 * deactivation disables the viewer toolbar while activation enables it again.
 */
package com.tortaro.anywherepad.ui.layout.pages;

import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;

class ShellEventHandler extends ShellAdapter {
    final MinutesToolWindow window;

    ShellEventHandler(MinutesToolWindow window) {
        this.window = window;
    }

    @Override
    public void shellClosed(ShellEvent event) {
        if (event.doit) {
            window.closeWindow();
        }
    }

    @Override
    public void shellIconified(ShellEvent event) {
        if (window.getShell() != null && !window.getShell().isDisposed()) {
            window.getShell().setMinimized(true);
        }
    }

    @Override
    public void shellDeactivated(ShellEvent event) {
        window.setToolbarEnabled(false);
    }

    @Override
    public void shellActivated(ShellEvent e) {
        window.enableToolbar();
    }
}
