package com.tortaro.anywherepad.lists.sidepanel;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

/**
 * A listener that will be attached when the lists are displayed
 */
class ResizeListener implements ControlListener {
    final ListsSidePanel panel;

    ResizeListener(ListsSidePanel panel) {
        this.panel = panel;
    }

    /**
     * Any move or resize of the main shell re-lays out the panel at its open position.
     */
    @Override
    public void controlResized(ControlEvent event) {
        panel.scheduleLayoutRefresh();
    }

    @Override
    public void controlMoved(ControlEvent event) {
        panel.scheduleLayoutRefresh();
    }
}
