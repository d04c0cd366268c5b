/*
 * Handles the "same proxy for all" selection for either ServerMaintenanceDialog or
 * ProxySettingsDialog. The constructor used sets one owner field and leaves the other null.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.sql.entity.TableRecord;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SameProxyListener extends SelectionAdapter {
    final ServerMaintenanceDialog owner;
    final ProxySettingsDialog proxySettingsOwner;

    SameProxyListener(ServerMaintenanceDialog owner) {
        this.owner = owner;
        this.proxySettingsOwner = null;
    }

    SameProxyListener(ProxySettingsDialog owner) {
        super();
        this.owner = null;
        this.proxySettingsOwner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // A ProxySettingsDialog owner takes this path and returns early. The fields of its
        // selected protocol are saved before applySameProxyMode(false) runs.
        if (proxySettingsOwner != null) {
            applyToProxySettings(proxySettingsOwner);
            return;
        }
        // Otherwise the checkbox state is stored under SAME_PROXY_FOR_ALL in
        // ServerMaintenanceDialog's static settings, as TRUE_VALUE or FALSE_VALUE, and the layout
        // is refreshed. The owner field is not read on this path.
        ServerMaintenanceDialog.settings.setValue("SAME_PROXY_FOR_ALL", ServerMaintenanceDialog.sameProxyButton.getSelection() ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
        ServerMaintenanceDialog.refreshLayout();
    }

    private void applyToProxySettings(ProxySettingsDialog owner) {
        owner.saveProtocolFields(owner.selectedIndex);
        owner.applySameProxyMode(false);
    }

}
