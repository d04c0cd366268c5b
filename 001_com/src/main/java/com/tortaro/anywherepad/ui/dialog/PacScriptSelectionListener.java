/*
 * Stores the auto-configuration checkbox state as the PAC_SCRIPT_ENABLED setting and refreshes the
 * maintenance dialog layout on every selection.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.sql.entity.TableRecord;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PacScriptSelectionListener extends SelectionAdapter {

   final ServerMaintenanceDialog parent;

   PacScriptSelectionListener(ServerMaintenanceDialog dialog) {
      parent = dialog;
   }

   @Override
   public void widgetSelected(SelectionEvent e) {
      // Saved as the record's true or false value, read from the static button on the dialog class
      // rather than from the held parent.
      ServerMaintenanceDialog.settings.setValue("PAC_SCRIPT_ENABLED",
            ServerMaintenanceDialog.autoConfigButton.getSelection() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
      ServerMaintenanceDialog.refreshLayout();
   }
}
