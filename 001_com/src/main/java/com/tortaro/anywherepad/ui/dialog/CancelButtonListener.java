package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Cancel stops a running diagnostic; without a reported thread it does nothing.
 *
 * For the proxy settings dialog:
 * Closes without calling save(). In-memory changes to the settings are not written to the database
 * on this path.
 */
class CancelButtonListener extends SelectionAdapter {

    final NetworkDiagnosePanel owner;
    final ProxySettingsDialog proxySettingsOwner;
    final int parentId;
    final boolean closeOnExit;

    CancelButtonListener(NetworkDiagnosePanel networkDiagnosePanel) {
        owner = networkDiagnosePanel;
        proxySettingsOwner = null;
        parentId = 0;
        closeOnExit = false;
    }

    CancelButtonListener(ProxySettingsDialog owner, int parentId, boolean closeOnExit) {
        super();
        this.owner = null;
        this.proxySettingsOwner = owner;
        this.parentId = parentId;
        this.closeOnExit = closeOnExit;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (proxySettingsOwner != null) {
            closeProxySettings(proxySettingsOwner);
            return;
        }
        if (owner.diagnosticThread != null)
            owner.diagnosticThread.interrupt();
    }

    private void closeProxySettings(ProxySettingsDialog owner) {
        // close() fires ShellCloseListener, so the parent reload and the close or show below also
        // run a second time.
        owner.shell.close();
        ServerMaintenanceDialog.loadSettings(parentId);
        if (closeOnExit) {
            ServerMaintenanceDialog.getShell().close();
        } else {
            ServerMaintenanceDialog.getShell().setVisible(true);

        }
    }

}
