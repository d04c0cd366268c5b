/*
 * Keeps ServerMaintenanceDialog's button bar in place whenever the watched control moves. Resize
 * events are ignored here.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

final class ProxyMoveListener implements ControlListener {

    @Override
    public void controlResized(ControlEvent e) {
        //nothing
    }

    @Override
    public void controlMoved(ControlEvent e) {
        ServerMaintenanceDialog.repositionButtonBar();
    }

}
