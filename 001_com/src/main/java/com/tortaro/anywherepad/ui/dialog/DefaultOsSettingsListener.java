/*
 * On selection, stores whether systemProxyButton is selected as the DEFAULT_OS_SETTINGS_ENABLED
 * setting, written as TableRecord's true or false value, and refreshes the dialog layout only
 * while that button is selected.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.sql.entity.TableRecord;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DefaultOsSettingsListener extends SelectionAdapter {
  final ServerMaintenanceDialog dialog;

  DefaultOsSettingsListener(ServerMaintenanceDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    ServerMaintenanceDialog.settings.setValue("DEFAULT_OS_SETTINGS_ENABLED",
        ServerMaintenanceDialog.systemProxyButton.getSelection() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
    if (ServerMaintenanceDialog.systemProxyButton.getSelection()) {
      ServerMaintenanceDialog.refreshLayout();
    }
  }
}
