/*
 * Reacts to the proxy dialog's shell closing: it reloads ServerMaintenanceDialog's settings for
 * the stored parent id, then closes that dialog's shell when closeOnExit is true or makes it
 * visible again otherwise.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;

class ShellCloseListener implements ShellListener {
    final ProxySettingsDialog owner;
    final int parentId;
    final boolean closeOnExit;

    ShellCloseListener(ProxySettingsDialog owner, int parentId, boolean closeOnExit) {
        this.owner = owner;
        this.parentId = parentId;
        this.closeOnExit = closeOnExit;
    }

    @Override
    public void shellClosed(ShellEvent shellEvent) {
        ServerMaintenanceDialog.loadSettings(parentId);
        if (closeOnExit) {
            ServerMaintenanceDialog.getShell().close();
        } else {
            ServerMaintenanceDialog.getShell().setVisible(true);

        }
    }

    /**
     * Iconify, deiconify, activate and deactivate need no handling; ShellListener requires all
     * five methods to be implemented.
     */
    @Override
    public void shellIconified(ShellEvent shellEvent) {

    }

    @Override
    public void shellDeiconified(ShellEvent shellEvent) {

    }

    @Override
    public void shellDeactivated(ShellEvent shellEvent) {

    }

    @Override
    public void shellActivated(ShellEvent shellEvent) {

    }
}
