/*
 * On every resize, grows ServerMaintenanceDialog's shell when its scroll area no longer fits, then
 * repositions the button bar.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

final class ProxyResizeListener extends ControlAdapter {
    @Override
    public void controlResized(ControlEvent e) {
        // For example, with a scroll area 500 high, a shell 520 high and an offset of 40, 500 >
        // 480, so resizeShell runs.
        if (ServerMaintenanceDialog.scrollArea.getSize().y > ServerMaintenanceDialog.mainShell.getSize().y-ServerMaintenanceDialog.buttonBarSizeOffset) {
            ServerMaintenanceDialog.resizeShell();
        }
        ServerMaintenanceDialog.repositionButtonBar();
    }
}
