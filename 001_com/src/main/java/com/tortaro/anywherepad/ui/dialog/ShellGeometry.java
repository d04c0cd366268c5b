/*
 * Snapshot of a shell's maximized flag and bounds, taken at construction and applied back later. A
 * shell that was maximized is maximized again, and any other shell gets the saved bounds. A null
 * or disposed shell is ignored.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;

public class ShellGeometry {
    private boolean wasMaximized;
    private Rectangle bounds;
    
    public ShellGeometry(Shell shell) {
        wasMaximized = shell.getMaximized();
        bounds = shell.getBounds();
    }
    
    public void restore(Shell shell) {
        if (shell == null || shell.isDisposed()) {
            return;
        }
        
        if (wasMaximized) {
            shell.setMaximized(true);
        } else {
            shell.setBounds(bounds);
        }
    }
}
