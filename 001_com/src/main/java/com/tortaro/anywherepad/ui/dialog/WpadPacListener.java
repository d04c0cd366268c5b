/*
 * On selection, saves whether autoDetectButton is selected as the WPAD_PAC_ENABLED setting,
 * written as TableRecord's true or false value, then refreshes the dialog layout only if it is
 * selected.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.sql.entity.TableRecord;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class WpadPacListener extends SelectionAdapter {
  final ServerMaintenanceDialog dialog;

  WpadPacListener(ServerMaintenanceDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    ServerMaintenanceDialog.settings.setValue("WPAD_PAC_ENABLED",
        ServerMaintenanceDialog.autoDetectButton.getSelection() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
    if (ServerMaintenanceDialog.autoDetectButton.getSelection()) {
      ServerMaintenanceDialog.refreshLayout();
    }
  }
}
