package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.ui.dialog.ShellGeometryHolder;

import org.eclipse.swt.widgets.Shell;

/**
 * This controls the interactive data between two shells.
 */
public class ShellPairController {

    private ShellGeometryHolder geometry1 = new ShellGeometryHolder();
    private ShellGeometryHolder geometry2 = new ShellGeometryHolder();

    /**
     * The first shell always goes to geometry1 and the second to geometry2, so detach must receive
     * the shells in the same order.
     */
    public void attach(Shell first, Shell second) {
        geometry1.save(first);
        geometry2.save(second);
    }

    public void detach(Shell first, Shell second) {
        geometry1.restoreShell(first);
        geometry2.restoreShell(second);
    }

    public void close() {
        geometry1.clear();
        geometry2.clear();
    }

    /**
     * True while either holder still reports saved geometry, that is, from attach until close
     * clears both holders.
     */
    public boolean isOpen() {
        return geometry1.hasGeometry() || geometry2.hasGeometry();
    }
}
