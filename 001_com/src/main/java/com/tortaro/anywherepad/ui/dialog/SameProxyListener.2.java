package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SameProxyListener extends SelectionAdapter {
    final ProxySettingsDialog owner;

    SameProxyListener(ProxySettingsDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Commit typed values first, because the mode switch snapshots or reloads the settings and
        // would lose them.
        owner.saveProtocolFields(owner.selectedIndex);
        owner.applySameProxyMode(false);
    }
}
