package com.tortaro.anywherepad.ui.search;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Recalculates the toolbar's size when the shell is resized.
 */
class ResizeAdapter extends ControlAdapter {

    final AbstractSearchToolbar owner;

    ResizeAdapter(AbstractSearchToolbar owner) {
        this.owner = owner;
    }

    /**
     * Keeps the toolbar width equal to the shell's client area after every resize.
     */
    public void controlResized(ControlEvent e) {
        owner.fitToShell();
    }
}
