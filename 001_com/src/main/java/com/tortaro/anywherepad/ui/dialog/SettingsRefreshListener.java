/*
 * On selection, refreshes the dialog layout, but only when noProxyButton is the selected one; this
 * listener stores no setting.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SettingsRefreshListener extends SelectionAdapter {
  final ServerMaintenanceDialog dialog;

  SettingsRefreshListener(ServerMaintenanceDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (ServerMaintenanceDialog.noProxyButton.getSelection()) {
      ServerMaintenanceDialog.refreshLayout();
    }
  }
}
