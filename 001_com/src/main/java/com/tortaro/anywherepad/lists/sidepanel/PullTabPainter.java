/*
 * Paints the pull-tab image at the tab label's top-left corner whenever the label is redrawn.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

class PullTabPainter implements PaintListener {
    final ListsSidePanel panel;

    PullTabPainter(ListsSidePanel panel) {
        this.panel = panel;
    }

    @Override
    public void paintControl(PaintEvent e) {
        e.gc.drawImage(ListsSidePanel.pullTabImage.getImage(), 0, 0);
    }
}
