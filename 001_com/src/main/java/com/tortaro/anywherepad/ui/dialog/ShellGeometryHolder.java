/*
 * Holds at most one ShellGeometry snapshot. save replaces it with a new snapshot, or clears it
 * when the shell is null. restoreShell applies it when present and does nothing otherwise. clear,
 * hasGeometry and the accessors work on the snapshot directly.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.widgets.Shell;

public class ShellGeometryHolder {
    private ShellGeometry geometry;

    public void save(Shell shell) {
        if (shell != null) {
            geometry = new ShellGeometry(shell);
        } else {
            geometry = null;
        }
    }
    
    public void restoreShell(Shell shell) {
        if (geometry != null) {
            geometry.restore(shell);
        }
    }
    
    public void clear() {
        geometry = null;
    }
    
    public boolean hasGeometry() {
        return geometry != null;
    }

    public ShellGeometry getGeometry() {
        return geometry;
    }

    public void setGeometry(ShellGeometry geometry) {
        this.geometry = geometry;
    }
}
