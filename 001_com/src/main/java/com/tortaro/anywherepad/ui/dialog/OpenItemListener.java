/*
 * On mouse up, opens the server maintenance dialog with target as callback, the owner's first
 * server and the whole list; an empty list makes get(0) throw.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class OpenItemListener extends MouseAdapter {
    final LoginScreen owner;
    final LoginScreen target;

    OpenItemListener(LoginScreen owner, LoginScreen target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void mouseUp(MouseEvent event) {
        ServerMaintenanceDialog.showWithCallback(target, owner.servers.get(0), false, owner.servers);
    }
}
