/*
 * Handles the Return key in the dialog: hides the on-screen keyboard, saves the proxy settings in
 * standalone mode or the trimmed server URL otherwise, and on success closes the shell and starts
 * a server check.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class EnterKeyTraverseListener implements TraverseListener {
  @Override
  public void keyTraversed(TraverseEvent event) {
    if (event.detail == SWT.TRAVERSE_RETURN) {
      ServerMaintenanceDialog.dismissKeyboard();
      boolean canClose = false;
      if (!ServerMaintenanceDialog.standalone) {
        String url = ServerMaintenanceDialog.serverUrlField.getText().trim();
        canClose = ServerMaintenanceDialog.saveServerUrl(url);
      } else {
        canClose = ServerMaintenanceDialog.saveProxySettings();
      }
      if (canClose) {
        ServerMaintenanceDialog.dismissKeyboard();
        ServerMaintenanceDialog.mainShell.close();
        ServerMaintenanceDialog.startServerCheck();
      } else {
        // Cancels the traversal so the dialog stays open for correction.
        event.doit = false;
      }
    }
  }
}
