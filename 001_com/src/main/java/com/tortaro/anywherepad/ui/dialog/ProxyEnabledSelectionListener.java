/*
 * Stores the manual proxy checkbox state as the PROXY_ENABLED setting whenever the box is toggled.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.sql.entity.TableRecord;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ProxyEnabledSelectionListener extends SelectionAdapter {

   final ServerMaintenanceDialog parent;

   ProxyEnabledSelectionListener(ServerMaintenanceDialog dialog) {
      this.parent = dialog;
   }

   @Override
   public void widgetSelected(SelectionEvent e) {
      ServerMaintenanceDialog.settings.setValue("PROXY_ENABLED",
            ServerMaintenanceDialog.manualProxyButton.getSelection() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
      // The dialog layout is refreshed only when the box becomes selected; clearing it saves false
      // but leaves the layout as it is.
      if (ServerMaintenanceDialog.manualProxyButton.getSelection()) {
         ServerMaintenanceDialog.refreshLayout();
      }
   }

}
