package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.sql.entity.TableRecord;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SameProxyListener extends SelectionAdapter {
    final ServerMaintenanceDialog owner;

    SameProxyListener(ServerMaintenanceDialog owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Stores the checkbox state as TRUE_VALUE or FALSE_VALUE under SAME_PROXY_FOR_ALL, then
        // relayouts the dialog.
        ServerMaintenanceDialog.settings.setValue("SAME_PROXY_FOR_ALL", ServerMaintenanceDialog.sameProxyButton.getSelection() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
        ServerMaintenanceDialog.refreshLayout();
    }

}
