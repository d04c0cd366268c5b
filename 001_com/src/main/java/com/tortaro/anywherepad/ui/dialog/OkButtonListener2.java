/*
 * Handles the OK button: saves proxy settings in standalone mode or the trimmed server URL
 * otherwise, then closes the shell and starts a server check, or leaves the dialog open when
 * saving fails.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class OkButtonListener2 extends SelectionAdapter {
  @Override
  public void widgetSelected(SelectionEvent event) {
    boolean canClose = false;

    if (!ServerMaintenanceDialog.standalone) {
      String url = ServerMaintenanceDialog.serverUrlField.getText().trim();
      canClose = ServerMaintenanceDialog.saveServerUrl(url);
    } else {
      canClose = ServerMaintenanceDialog.saveProxySettings();
    }
    if (canClose) {
      ServerMaintenanceDialog.mainShell.close();
      ServerMaintenanceDialog.startServerCheck();
    } else {
      event.doit = false;
    }
  }
}
