/*
 * Selection listener that closes the static main shell held by ServerMaintenanceDialog.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ProxyCloseListener extends SelectionAdapter {
    @Override
    public void widgetSelected(SelectionEvent e) {
        ServerMaintenanceDialog.mainShell.close();
    }
}
