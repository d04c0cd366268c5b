/*
 * Draws one tab's border line on each paint. The owner's selected index picks the line width and
 * color, so the tab's look follows whatever selectTab last stored.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.anywherepad.ui.annotation.colorpicker.TitledComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

class TabPaintListener implements PaintListener {
    final TitledComposite tab;
    final SidePanelTabBar owner;
    
    TabPaintListener(SidePanelTabBar owner, TitledComposite current) {
        this.owner = owner;
        this.tab = current;
    }

    @Override
    public void paintControl(PaintEvent e) {

        boolean isSelected = tab.getIndent() == owner.selectedIndex;

        // Only the width and height are used, because drawing coordinates are relative to the tab
        // itself.
        Rectangle bounds = tab.getBounds();

        GC gc = e.gc;
        gc.setLineStyle(SWT.LINE_SOLID);
        gc.setLineWidth(owner.getLineWidth(isSelected));
        Color lineColor = owner.getLineColor(isSelected);
        gc.setForeground(lineColor);

        // The selected tab gets a line on top, the others one at the bottom.
        if (isSelected) {
            gc.drawLine(0, 0, bounds.width, 0);
        } else {
            // Subtracting one keeps the line inside the tab: with a height of 30 it is drawn on
            // row 29.
            gc.drawLine(0, bounds.height - 1, bounds.width, bounds.height - 1);
        }
    }
}
